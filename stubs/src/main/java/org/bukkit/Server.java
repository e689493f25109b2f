// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit;

import java.io.File;
import java.util.Collection;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	PluginCommand getPluginCommand(String name);

	/**
	 * The player of that name, online or not; one who never joined is offline and has not played before.
	 */
	OfflinePlayer getOfflinePlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	/**
	 * The folder whose plug-in jars replace the installed ones at the next start.
	 */
	File getUpdateFolderFile();
}
