package com.zenlalia.CampStamp.Modules;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Reads the plugin's config.yml in its data folder by dotted path, such as "countdown.remind.use". A
 * missing number reads as 0, a missing boolean as false and a missing text as null.
 */
public class ConfigModule
{
	private YamlConfiguration config;

	/**
	 * With writeDefaults, the jar's config.yml is written to the data folder first when none is there.
	 */
	public ConfigModule(Plugin plugin, boolean writeDefaults)
	{
		if(writeDefaults) plugin.saveDefaultConfig();
		config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
	}

	public int getSettingInt(String path)
	{
		return config.getInt(path);
	}

	public boolean getSettingBoolean(String path)
	{
		return config.getBoolean(path);
	}

	public String getSettingString(String path)
	{
		return config.getString(path);
	}
}
