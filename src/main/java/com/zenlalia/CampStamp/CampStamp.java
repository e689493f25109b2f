/*
 * Static bootstrap for the plugin: CampStampPlugin calls its load methods on enable and unload on
 * disable. The modules and dependency handles these methods create are kept in static fields that
 * other classes in the package read. Order matters: loadDepends must come before loadSettings,
 * which checks the WorldGuard and Factions fields; settings must exist before loadModules reads
 * them; and loadMetrics needs the message module for errors and the update module for the version
 * graph. On disable, unload fires pause events for online players that have a status and are not
 * paused, then saves data and cancels the plugin's scheduled tasks.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.CampStampAPI.PauseStatus;
import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;
import com.zenlalia.CampStamp.Libraries.Metrics;
import com.zenlalia.CampStamp.Listeners.LimitListener;
import com.zenlalia.CampStamp.Listeners.ProtectionListener;
import com.zenlalia.CampStamp.Modules.BukkitUpdateModule;
import com.zenlalia.CampStamp.Modules.LatestTweetModule;
import com.zenlalia.CampStamp.Modules.MessageModule;
import com.zenlalia.CampStamp.Modules.PermissionModule;
import com.massivecraft.factions.P;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.IOException;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CampStamp
{
	/**
	 * Set by loadModules and null until then, so any use before that call fails with a
	 * NullPointerException.
	 */
	public static MessageModule message;
	public static PermissionModule permission;
	protected static BukkitUpdateModule update;
	protected static LatestTweetModule notice;
	/**
	 * Left null when WorldGuard is absent or its plugin object is not a WorldGuardPlugin;
	 * CampStampSettings checks this to decide whether the WorldGuard pause setting can take
	 * effect.
	 */
	protected static WorldGuardPlugin worldguard;
	/**
	 * Likewise null unless a plugin named Factions is loaded and is an instance of P.
	 */
	protected static P factions;

	/**
	 * The Data object is discarded, so any loading happens in its constructor.
	 */
	static void loadData(final CampStampPlugin instance)
	{
		new Data(instance);
	}

	/**
	 * Builds the four modules from settings that are already loaded. The notice module reuses the
	 * saving delay and interval, each multiplied by 20 (Bukkit runs 20 ticks a second), so a
	 * configured 30 is passed as 600.
	 */
	static void loadModules(final CampStampPlugin instance)
	{
		/**
		 * Create the messaging module.
		 */
		message = new MessageModule(instance, CampStampSettings.tag_messages);

		/**
		 * Create permission module.
		 */
		permission = new PermissionModule();

		/**
		 * Create official message module.
		 */
		notice = new LatestTweetModule(instance, "http://api.twitter.com/1/statuses/user_timeline.rss?screen_name=CampStampMod", "/campstamp message", "campstamp.message", CampStampSettings.message_notify, CampStampSettings.saving_start_delay * 20, CampStampSettings.saving_interval * 20);

		/**
		 * Create update module.
		 */
		update = new BukkitUpdateModule(instance, "http://dev.bukkit.org/server-mods/campstamp/files.rss", "/campstamp update", "campstamp.update", CampStampSettings.update_auto, CampStampSettings.update_notify, CampStampSettings.confirm_time);
	}

	static void loadSettings(final CampStampPlugin instance)
	{
		new CampStampSettings(instance);
	}

	static void loadCommands(final CampStampPlugin instance)
	{
		// getCommand returns null when the plugin descriptor declares no campstamp command, and
		// setExecutor would then throw a NullPointerException.
		instance.getCommand("campstamp").setExecutor(new Commands(instance));
	}

	static void loadListeners(final CampStampPlugin instance)
	{
		instance.getServer().getPluginManager().registerEvents(new ProtectionListener(instance), instance);
		instance.getServer().getPluginManager().registerEvents(new LimitListener(instance), instance);
		instance.getServer().getPluginManager().registerEvents(new OverrideListener(instance), instance);
		new Status(instance);
	}

	static void loadMetrics(final CampStampPlugin instance)
	{
		// Any IOException raised inside this block is only logged, so the plugin still enables
		// without statistics.
		try
		{
			// Create metrics object.
			Metrics metrics = new Metrics(instance);

			// Create a graph for tracked players.
			Metrics.Graph tracked = metrics.createGraph("Tracked Players");

			// Add the tracked players to the graph.
			tracked.addPlotter(new Metrics.Plotter("Tracked")
			{
				@Override
				public int getValue()
				{
					// Each plotter recomputes its count from current data whenever it is read, not
					// once at registration.
					return CampStampAPI.listPlayers().size();
				}
			});

			// There is one plotter per pair of protection and pause status, plus one for
			// NO_STATUS; each count is a full scan of tracked players through
			// listPlayersWithStatus.
			Metrics.Graph protect = metrics.createGraph("Players' Statuses");

			protect.addPlotter(new Metrics.Plotter("Protected and Limited~=~Not Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.PROTECTED, PauseStatus.NOT_PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected and Limited~=~Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.PROTECTED, PauseStatus.PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected and Limited~=~First Join~=~Not Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_PROTECTED, PauseStatus.NOT_PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected and Limited~=~First Join~=~Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_PROTECTED, PauseStatus.PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected Only~=~Not Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.PROTECTED_ONLY, PauseStatus.NOT_PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected Only~=~Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.PROTECTED_ONLY, PauseStatus.PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected Only~=~First Join~=~Not Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY, PauseStatus.NOT_PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Protected Only~=~First Join~=~Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY, PauseStatus.PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Limited Only~=~Not Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.LIMITED_ONLY, PauseStatus.NOT_PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Limited Only~=~Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.LIMITED_ONLY, PauseStatus.PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Limited Only~=~First Join~=~Not Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_LIMITED_ONLY, PauseStatus.NOT_PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("Limited Only~=~First Join~=~Paused")
			{
				@Override
				public int getValue()
				{
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_LIMITED_ONLY, PauseStatus.PAUSED).size();
				}
			});

			protect.addPlotter(new Metrics.Plotter("No Status")
			{
				@Override
				public int getValue()
				{
					// Uses the single-argument overload, so players with NO_STATUS are counted
					// whether they are paused or not.
					return CampStampAPI.listPlayersWithStatus(ProtectionStatus.NO_STATUS).size();
				}
			});

			// Keep track of Up-To-Date servers.
			if(CampStampSettings.update_auto || CampStampSettings.update_notify)
			{
				// Create a graph for updates.
				Metrics.Graph version = metrics.createGraph("Servers Running Latest Version");

				// Determine which plotter to add to the graph.
				if(!CampStampAPI.getSupported()) version.addPlotter(new Metrics.Plotter("Outdated~=~Unsupported")
				{
					@Override
					public int getValue()
					{
						return 1;
					}
				});
				else
				// Supported version
				{
					// The version check runs once, at load. Each branch adds a single plotter that
					// always returns 1, so this server counts toward exactly one column until the
					// next enable. The comparison ignores case, so 1.2A equals 1.2a. The graph
					// exists only when update_auto or update_notify is on.
					if(CampStampAPI.getLatestVersion().equalsIgnoreCase(CampStampAPI.getCurrentVersion())) version.addPlotter(new Metrics.Plotter("Latest")
					{
						@Override
						public int getValue()
						{
							return 1;
						}
					});

					else version.addPlotter(new Metrics.Plotter("Outdated~=~Supported")
					{
						@Override
						public int getValue()
						{
							return 1;
						}
					});
				}
			}
			metrics.start();
		}
		catch(IOException e)
		{
			// Relies on loadModules having run first, since message is null before that.
			message.severe(e.getMessage());
		}
	}

	static void loadDepends(final CampStampPlugin instance)
	{
		Plugin depend;
		// getPlugin returns null when no plugin by that name is loaded, and the field is then not
		// assigned.
		depend = instance.getServer().getPluginManager().getPlugin("WorldGuard");
		if(depend != null)
		{
			// A plugin under this name that is not a WorldGuardPlugin also leaves the field
			// unassigned.
			if(depend instanceof WorldGuardPlugin) worldguard = (WorldGuardPlugin) depend;
		}
		depend = instance.getServer().getPluginManager().getPlugin("Factions");
		if(depend != null)
		{
			if(depend instanceof P) factions = (P) depend;
		}
	}

	/**
	 * Data is saved after the pause events below fire, so those pauses are written. After that,
	 * every task this plugin scheduled is cancelled.
	 */
	static void unload(final CampStampPlugin instance)
	{
		// Pause all accounts that are still ticking and may not have been paused.
		if(CampStampSettings.countdown_pause_when_offline)
		{
			// Offline players are skipped. An online player gets a CountdownPauseEvent, carrying
			// their current status and stored time, only when their status is anything but
			// NO_STATUS and they are NOT_PAUSED.
			for(OfflinePlayer dataPlayer : Data.listPlayers())
			{
				if(!dataPlayer.isOnline()) continue;
				Player player = dataPlayer.getPlayer();
				if(CampStampAPI.getProtectionStatus(player) != ProtectionStatus.NO_STATUS && CampStampAPI.getPauseStatus(player) == PauseStatus.NOT_PAUSED) CampStampAPI.callEvent(instance, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
			}
		}

		// Save before unloading.
		Data.save();

		// Cancel all tasks.
		instance.getServer().getScheduler().cancelTasks(instance);
	}
}
