// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin
{
	Server getServer();

	String getName();

	PluginDescriptionFile getDescription();

	/**
	 * plugins/<name> under the folder the server runs in.
	 */
	File getDataFolder();

	Logger getLogger();

	/**
	 * Writes the jar's config.yml into the data folder when none is there.
	 */
	void saveDefaultConfig();

	void onEnable();

	void onDisable();
}
