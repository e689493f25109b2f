/*
 * Static facade over three per-player stores for protection status, pause status and countdown
 * time. The constructor must run before any static method, because it assigns every store and the
 * plugin. When YAML saving is on, a repeating async task writes each store to its YAML module. A
 * failed write restores that module's backup and reloads it. Missing entries read as NO_STATUS and
 * NOT_PAUSED.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.CampStampAPI.PauseStatus;
import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;
import com.zenlalia.CampStamp.Modules.PlayerDataModule;
import com.zenlalia.CampStamp.Modules.YAMLPersistenceModule;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;

class Data
{
	private static PlayerDataModule protectionData, pauseData, timeData;
	private static YAMLPersistenceModule protectionYAML, pauseYAML, timeYAML;
	private static CampStampPlugin plugin;

	/**
	 * Assigns the static fields, so a second construction replaces every store and schedules
	 * another save task.
	 */
	Data(CampStampPlugin instance)
	{
		plugin = instance;

		protectionData = new PlayerDataModule(plugin, "protection");
		pauseData = new PlayerDataModule(plugin, "pause");
		timeData = new PlayerDataModule(plugin, "time");

		// The YAML modules exist only under this flag, and save checks the same flag before
		// calling saveYAML.
		if(CampStampSettings.saving_use_yaml)
		{
			protectionYAML = new YAMLPersistenceModule(plugin, "protection");
			pauseYAML = new YAMLPersistenceModule(plugin, "pause");
			timeYAML = new YAMLPersistenceModule(plugin, "time");
		}

		if(CampStampSettings.saving_use_mysql)
		{
		}

		startSaveThread();
	}

	protected static void save()
	{
		if(CampStampSettings.saving_use_yaml)
		{
			saveYAML();
		}
		if(CampStampSettings.saving_use_mysql)
		{
		}
	}

	private static void saveYAML()
	{
		// On a failed save the backup is restored first so that the following load reads it. Each
		// store is handled on its own, so one failure does not stop the other two saves.
		if(!protectionYAML.save(protectionData))
		{
			protectionYAML.revertBackup();
			protectionYAML.load();
		}

		if(!pauseYAML.save(pauseData))
		{
			pauseYAML.revertBackup();
			pauseYAML.load();
		}

		if(!timeYAML.save(timeData))
		{
			timeYAML.revertBackup();
			timeYAML.load();
		}
	}

	private static void startSaveThread()
	{
		// The settings are in seconds and the scheduler counts ticks at 20 per second. Zero or
		// negative values fall back to 200 ticks (10 s) of delay and 6000 ticks (5 min) between
		// saves.
		int start_delay = CampStampSettings.saving_start_delay * 20;
		int save_interval = CampStampSettings.saving_interval * 20;

		if(start_delay <= 0) start_delay = 200;
		if(save_interval <= 0) save_interval = 6000;

		// The task is async, so saving runs off the main server thread.
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable()
		{
			public void run()
			{
				save();
			}
		}, start_delay, save_interval);
	}

	@SuppressWarnings("deprecation")
	static ProtectionStatus getProtection(OfflinePlayer player)
	{
		if(!protectionData.containsPlayer(player)) return ProtectionStatus.NO_STATUS;
		return CampStampAPI.parseProtectionStatus(protectionData.getDataString(player));
	}

	@SuppressWarnings("deprecation")
	static void setProtection(OfflinePlayer player, ProtectionStatus status)
	{
		protectionData.saveData(player, status.toString());
	}

	@SuppressWarnings("deprecation")
	static PauseStatus getPause(OfflinePlayer player)
	{
		if(!pauseData.containsPlayer(player)) return PauseStatus.NOT_PAUSED;
		return CampStampAPI.parsePauseStatus(pauseData.getDataString(player));
	}

	@SuppressWarnings("deprecation")
	static void setPause(OfflinePlayer player, PauseStatus status)
	{
		pauseData.saveData(player, status.toString());
	}

	@SuppressWarnings("deprecation")
	static long getTime(OfflinePlayer player)
	{
		return timeData.getDataLong(player);
	}

	@SuppressWarnings("deprecation")
	static void setTime(OfflinePlayer player, long time)
	{
		timeData.saveData(player, time);
	}

	@SuppressWarnings("deprecation")
	static void removeTime(OfflinePlayer player)
	{
		timeData.removeData(player);
		timeData.createSave(player);
	}

	@SuppressWarnings("deprecation")
	static List<OfflinePlayer> listPlayers()
	{
		List<OfflinePlayer> players = new ArrayList<>();

		// Only players whose stored time reads as a long are kept; any exception skips that
		// player.
		for(OfflinePlayer player : timeData.listPlayers())
		{
			try
			{
				timeData.getDataLong(player);
				players.add(player);
			}
			catch(Exception ignored)
			{
			}
		}
		return players;
	}

	@SuppressWarnings("deprecation")
	static OfflinePlayer guessPlayer(String name)
	{
		// Matching is a case-insensitive prefix over players with a time entry, and the first
		// match in list order wins. An empty name matches the first listed player.
		name = name.toLowerCase();

		for(OfflinePlayer player : timeData.listPlayers())
		{
			if(player.getName().toLowerCase().startsWith(name)) return player;
		}
		return null;
	}
}
