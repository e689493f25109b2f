package com.zenlalia.CampStamp.Modules;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the store of a name in <name>.yml in the data folder, with the file before the last save in
 * <name>.yml.bak. The file is read into the store when the module is made.
 */
public class YAMLPersistenceModule
{
	private Plugin plugin;
	private PlayerDataModule data;
	private File file, backup;

	public YAMLPersistenceModule(Plugin instance, String name)
	{
		plugin = instance;
		data = new PlayerDataModule(plugin, name);
		file = new File(plugin.getDataFolder(), name + ".yml");
		backup = new File(plugin.getDataFolder(), name + ".yml.bak");
		load();
	}

	/**
	 * Answers false when the file could not be written; the backup then still holds the file as it was.
	 */
	public boolean save(PlayerDataModule playerData)
	{
		YamlConfiguration yaml = new YamlConfiguration();
		for(Map.Entry<String, Object> entry : playerData.store.entrySet()) yaml.set(entry.getKey(), entry.getValue());

		try
		{
			if(file.exists()) Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
			yaml.save(file);
			return true;
		}
		catch(IOException e)
		{
			plugin.getLogger().severe("Could not save " + file.getName() + ": " + e);
			return false;
		}
	}

	public void revertBackup()
	{
		try
		{
			if(backup.exists()) Files.copy(backup.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException e)
		{
			plugin.getLogger().severe("Could not put " + backup.getName() + " back: " + e);
		}
	}

	/**
	 * The store then holds what the file holds, and nothing else.
	 */
	public void load()
	{
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		data.store.clear();
		for(String name : yaml.getKeys(false)) data.store.put(name, yaml.get(name));
	}
}
