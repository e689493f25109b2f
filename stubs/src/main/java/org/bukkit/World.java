// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit;

import org.bukkit.block.Block;

public interface World
{
	String getName();

	Block getBlockAt(Location location);
}
