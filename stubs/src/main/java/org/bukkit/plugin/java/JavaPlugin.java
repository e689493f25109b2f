// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The base of a plug-in's main class. The server that loads the plug-in calls init before onEnable.
 */
public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		logger = Logger.getLogger(description.getName());
	}

	@Override
	public Server getServer()
	{
		return server;
	}

	@Override
	public String getName()
	{
		return description.getName();
	}

	@Override
	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	@Override
	public File getDataFolder()
	{
		return dataFolder;
	}

	@Override
	public Logger getLogger()
	{
		return logger;
	}

	public PluginCommand getCommand(String name)
	{
		return server.getPluginCommand(name);
	}

	@Override
	public void saveDefaultConfig()
	{
		File file = new File(dataFolder, "config.yml");
		if(file.exists()) return;
		dataFolder.mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml"))
		{
			Files.copy(in, file.toPath());
		}
		catch(IOException e)
		{
			logger.severe("Could not save config.yml to " + file + ": " + e.getMessage());
		}
	}

	@Override
	public void onEnable()
	{
	}

	@Override
	public void onDisable()
	{
	}
}
