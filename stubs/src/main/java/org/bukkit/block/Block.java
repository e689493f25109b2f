// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.block;

import org.bukkit.World;

public interface Block
{
	int getX();

	int getZ();

	World getWorld();
}
