// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer
{
	String getName();

	boolean isOnline();

	/**
	 * The online player, or null while offline.
	 */
	Player getPlayer();

	boolean hasPlayedBefore();
}
