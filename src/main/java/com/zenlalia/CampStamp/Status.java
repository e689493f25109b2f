/*
 * Runs each player's protection countdown as Bukkit listeners and scheduled tasks, keeping its
 * state in Data as a protection status, a pause flag and one time value. Join, respawn, quit, move
 * and teleport handlers decide when a countdown starts, pauses or resumes, and fire the matching
 * Countdown event through CampStampAPI. The MONITOR handlers at the end are the ones that write
 * Data. A task every 20 ticks fires the end event once a running countdown's end time has passed,
 * and an optional second task sends reminders. While running, the stored time is an end timestamp
 * in milliseconds; while paused, it is the time remaining, so readers check the pause flag first.
 */
package com.zenlalia.CampStamp;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

class Status implements Listener
{
	private CampStampPlugin plugin;

	/**
	 * Each construction registers another listener and schedules another pair of repeating tasks
	 * on the given plugin.
	 */
	Status(CampStampPlugin instance)
	{
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);

		// Players already online when this listener is built get no join event, so any paused
		// countdown of theirs is resumed here, by the handlers registered just above.
		if(CampStampSettings.countdown_pause_when_offline)
		{
			for(OfflinePlayer dataPlayer : Data.listPlayers())
			{
				if(!dataPlayer.isOnline()) continue;
				Player player = dataPlayer.getPlayer();
				// The resumed end is the current clock plus the value CampStampAPI.getTime gives
				// for the player; e.g. a value of 90000 at clock T gives an end time of T + 90000.
				if(CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.PAUSED) CampStampAPI.callEvent(instance, new CountdownUnpauseEvent(player, CampStampAPI.getProtectionStatus(player), System.currentTimeMillis() + CampStampAPI.getTime(player)));
			}
		}

		// End-check task: it starts with no delay and repeats every 20 ticks.
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				for(OfflinePlayer player : Data.listPlayers())
				{
					// Paused entries are skipped because their stored time is a remaining
					// duration, not a timestamp, and comparing it to the clock would end them at
					// once.
					if(CampStampAPI.getPauseStatus(player) != CampStampAPI.PauseStatus.PAUSED && CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS)
					{
						// There is no online check here, so a countdown left running while its
						// player is offline still ends on schedule.
						if(System.currentTimeMillis() >= Data.getTime(player)) CampStampAPI.callEvent(plugin, new CountdownEndEvent(player, CampStampAPI.getProtectionStatus(player)));
					}
				}
			}
		}, 0L, 20L);

		if(CampStampSettings.countdown_remind_use)
		{
			plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					for(OfflinePlayer player : Data.listPlayers())
					{
						// Interval is read from settings on every pass, in seconds.
						int interval = CampStampSettings.countdown_remind_interval;

						// Only online players with a running countdown that has not yet reached
						// its end get reminders.
						if(player.isOnline() && CampStampAPI.getPauseStatus(player) != CampStampAPI.PauseStatus.PAUSED && CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS && System.currentTimeMillis() < Data.getTime(player))
						{
							// Seconds left are the millisecond gap divided by 1000 and truncated;
							// with interval 60 and 120500 ms left this gives 120, and 120 % 60 ==
							// 0 sends the message with {seconds} replaced by 120. A gap under one
							// second gives 0 and is skipped.
							if((int)((Data.getTime(player) - System.currentTimeMillis()) / 1000) % interval == 0 && (int)((Data.getTime(player) - System.currentTimeMillis()) / 1000) != 0) CampStamp.message.tagged(player.getPlayer(), CampStampSettings.lang_remind.replace("{seconds}", String.valueOf((int)((Data.getTime(player) - System.currentTimeMillis()) / 1000))));
						}
					}
				}

			}, 0L, 20L);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		// Each flag is true when the player lacks that bypass permission, i.e. when the
		// countdown's limits or protections apply to them.
		boolean limits = !CampStamp.permission.hasPermission(player, "campstamp.bypass.limits");
		boolean protections = !CampStamp.permission.hasPermission(player, "campstamp.bypass.protections");

		// A paused countdown is resumed on join only when pausing while offline is enabled;
		// otherwise this branch is skipped even for a paused player.
		if(CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.PAUSED && CampStampSettings.countdown_pause_when_offline)
		{
			Location join = player.getLocation();

			// With the WorldGuard option on, the Factions option is not consulted here; if the
			// join spot denies PvP, the countdown stays paused and nothing else happens.
			if(CampStampSettings.countdown_pause_when_worldguard_pvp_denied)
			{
				ApplicableRegionSet joinRegion = CampStamp.worldguard.getRegionManager(join.getWorld()).getApplicableRegions(join);
				if(!joinRegion.allows(DefaultFlag.PVP)) return;
			}
			else if(CampStampSettings.countdown_pause_when_factions_pvp_denied)
			{
				Faction joinFaction = Board.getFactionAt(new FLocation(join.getBlock()));
				if(joinFaction.isPeaceful() || joinFaction.isSafeZone()) return;
			}

			CampStampAPI.callEvent(plugin, new CountdownUnpauseEvent(player, CampStampAPI.getProtectionStatus(player), System.currentTimeMillis() + CampStampAPI.getTime(player)));
		}
		else if(!player.hasPlayedBefore())
		{
			// Bypassing both permissions gives NO_STATUS with no countdown and no event. Bypassing
			// only limits gives the PROTECTED_ONLY variant, bypassing only protections gives
			// LIMITED_ONLY, and bypassing neither gives full FIRST_JOIN_PROTECTED.
			if(!limits && !protections) Data.setProtection(player, CampStampAPI.ProtectionStatus.NO_STATUS);
			else if(!limits) CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY));
			else if(!protections) CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, CampStampAPI.ProtectionStatus.FIRST_JOIN_LIMITED_ONLY));
			else CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED));

			// The pause check comes after the start because it reads back the status and time the
			// start event left.
			Location spawn = player.getLocation();

			if(CampStampSettings.countdown_pause_when_worldguard_pvp_denied)
			{
				ApplicableRegionSet spawnRegion = CampStamp.worldguard.getRegionManager(spawn.getWorld()).getApplicableRegions(spawn);
				if(!spawnRegion.allows(DefaultFlag.PVP)) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
			}
			else if(CampStampSettings.countdown_pause_when_factions_pvp_denied)
			{
				Faction spawnFaction = Board.getFactionAt(new FLocation(spawn.getBlock()));
				if(spawnFaction.isPeaceful() || spawnFaction.isSafeZone()) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
			}
		}
	}

	/**
	 * Every respawn starts a fresh countdown, replacing whatever state the player had, using the
	 * same permission mapping as the first join but with the non-FIRST_JOIN statuses.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerRespawn(PlayerRespawnEvent event)
	{
		Player player = event.getPlayer();
		boolean limits = !CampStamp.permission.hasPermission(player, "campstamp.bypass.limits");
		boolean protections = !CampStamp.permission.hasPermission(player, "campstamp.bypass.protections");

		if(!limits && !protections) Data.setProtection(player, CampStampAPI.ProtectionStatus.NO_STATUS);
		else if(!limits) CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, CampStampAPI.ProtectionStatus.PROTECTED_ONLY));
		else if(!protections) CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, CampStampAPI.ProtectionStatus.LIMITED_ONLY));
		else CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, CampStampAPI.ProtectionStatus.PROTECTED));

		// The respawn location is used because the player has not yet been moved there when this
		// event runs.
		Location spawn = event.getRespawnLocation();

		if(CampStampSettings.countdown_pause_when_worldguard_pvp_denied)
		{
			ApplicableRegionSet spawnRegion = CampStamp.worldguard.getRegionManager(spawn.getWorld()).getApplicableRegions(spawn);
			if(!spawnRegion.allows(DefaultFlag.PVP)) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
		}
		else if(CampStampSettings.countdown_pause_when_factions_pvp_denied)
		{
			Faction spawnFaction = Board.getFactionAt(new FLocation(spawn.getBlock()));
			if(spawnFaction.isPeaceful() || spawnFaction.isSafeZone()) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		boolean limits = !CampStamp.permission.hasPermission(player, "campstamp.bypass.limits");
		boolean protections = !CampStamp.permission.hasPermission(player, "campstamp.bypass.protections");

		// Quitting pauses only a running countdown, and only when pausing while offline is
		// enabled.
		if(CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.NOT_PAUSED && CampStampSettings.countdown_pause_when_offline)
		{
			// The paused status is chosen from permissions, not copied from the stored status; a
			// player bypassing limits gets PROTECTED_ONLY here, even one who also bypasses
			// protections.
			if(!limits) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.ProtectionStatus.PROTECTED_ONLY, CampStampAPI.getTime(player)));
			else if(!protections) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.ProtectionStatus.LIMITED_ONLY, CampStampAPI.getTime(player)));
			else CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.ProtectionStatus.PROTECTED, CampStampAPI.getTime(player)));
		}
	}

	/**
	 * Pauses or resumes on crossing a PvP boundary; only a change between the from and to spots
	 * acts, so moving within one kind of area does nothing.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerMove(PlayerMoveEvent event)
	{
		Player player = event.getPlayer();
		Location to = event.getTo();
		Location from = event.getFrom();

		// Players bypassing both permissions are cleared to NO_STATUS on every move, without any
		// event.
		if(CampStamp.permission.hasPermission(player, "campstamp.bypass.limits") && CampStamp.permission.hasPermission(player, "campstamp.bypass.protections"))
		{
			Data.setProtection(player, CampStampAPI.ProtectionStatus.NO_STATUS);
			return;
		}

		if(CampStampSettings.countdown_pause_when_worldguard_pvp_denied && CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS)
		{
			ApplicableRegionSet toRegion = CampStamp.worldguard.getRegionManager(to.getWorld()).getApplicableRegions(to);
			ApplicableRegionSet fromRegion = CampStamp.worldguard.getRegionManager(from.getWorld()).getApplicableRegions(from);

			// Entering a no-PvP region from a PvP one pauses; the reverse resumes. Unlike join and
			// respawn, both the WorldGuard and the Factions checks can run here.
			if(!toRegion.allows(DefaultFlag.PVP) && fromRegion.allows(DefaultFlag.PVP) && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.NOT_PAUSED)
			{
				CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
				// Returning after a WorldGuard change keeps the Factions check below from acting
				// on the same step.
				return;
			}
			else if(toRegion.allows(DefaultFlag.PVP) && !fromRegion.allows(DefaultFlag.PVP) && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.PAUSED)
			{
				CampStampAPI.callEvent(plugin, new CountdownUnpauseEvent(player, CampStampAPI.getProtectionStatus(player), System.currentTimeMillis() + CampStampAPI.getTime(player)));
				return;
			}
		}

		if(CampStampSettings.countdown_pause_when_factions_pvp_denied && CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS)
		{
			Faction toFaction = Board.getFactionAt(new FLocation(to.getBlock()));
			Faction fromFaction = Board.getFactionAt(new FLocation(from.getBlock()));
			// A peaceful faction or a safe zone counts as PvP being denied at that block.
			boolean pvpDenyTo = toFaction.isPeaceful() || toFaction.isSafeZone();
			boolean pvpDenyFrom = fromFaction.isPeaceful() || fromFaction.isSafeZone();

			if(pvpDenyTo && !pvpDenyFrom && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.NOT_PAUSED) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
			else if(!pvpDenyTo && pvpDenyFrom && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.PAUSED) CampStampAPI.callEvent(plugin, new CountdownUnpauseEvent(player, CampStampAPI.getProtectionStatus(player), System.currentTimeMillis() + CampStampAPI.getTime(player)));
		}
	}

	/**
	 * Applies the same boundary rules as onPlayerMove to the from and to spots of a teleport.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerTeleport(PlayerTeleportEvent event)
	{
		Player player = event.getPlayer();
		Location to = event.getTo();
		Location from = event.getFrom();

		if(CampStamp.permission.hasPermission(player, "campstamp.bypass.limits") && CampStamp.permission.hasPermission(player, "campstamp.bypass.protections"))
		{
			Data.setProtection(player, CampStampAPI.ProtectionStatus.NO_STATUS);
			return;
		}

		if(CampStampSettings.countdown_pause_when_worldguard_pvp_denied && CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS)
		{
			ApplicableRegionSet toRegion = CampStamp.worldguard.getRegionManager(to.getWorld()).getApplicableRegions(to);
			ApplicableRegionSet fromRegion = CampStamp.worldguard.getRegionManager(from.getWorld()).getApplicableRegions(from);

			if(!toRegion.allows(DefaultFlag.PVP) && fromRegion.allows(DefaultFlag.PVP) && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.NOT_PAUSED)
			{
				CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
				return;
			}
			else if(toRegion.allows(DefaultFlag.PVP) && !fromRegion.allows(DefaultFlag.PVP) && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.PAUSED)
			{
				CampStampAPI.callEvent(plugin, new CountdownUnpauseEvent(player, CampStampAPI.getProtectionStatus(player), System.currentTimeMillis() + CampStampAPI.getTime(player)));
				return;
			}
		}

		if(CampStampSettings.countdown_pause_when_factions_pvp_denied && CampStampAPI.getProtectionStatus(player) != CampStampAPI.ProtectionStatus.NO_STATUS)
		{
			Faction toFaction = Board.getFactionAt(new FLocation(to.getBlock()));
			Faction fromFaction = Board.getFactionAt(new FLocation(from.getBlock()));
			boolean pvpDenyTo = toFaction.isPeaceful() || toFaction.isSafeZone();
			boolean pvpDenyFrom = fromFaction.isPeaceful() || fromFaction.isSafeZone();

			if(pvpDenyTo && !pvpDenyFrom && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.NOT_PAUSED) CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, CampStampAPI.getProtectionStatus(player), CampStampAPI.getTime(player)));
			else if(!pvpDenyTo && pvpDenyFrom && CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.PAUSED) CampStampAPI.callEvent(plugin, new CountdownUnpauseEvent(player, CampStampAPI.getProtectionStatus(player), System.currentTimeMillis() + CampStampAPI.getTime(player)));
		}
	}

	/**
	 * MONITOR priority makes this handler see the final event state after other listeners, so a
	 * start that one of them cancelled changes nothing.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	private void onCountdownStart(CountdownStartEvent event)
	{
		// Data is written in this order so that status, pause flag and end timestamp all describe
		// the new running countdown together.
		if(event.isCancelled()) return;
		OfflinePlayer player = event.getOfflinePlayer();
		CampStampAPI.ProtectionStatus protectionStatus = event.getProtectionStatus();
		long endTime = event.getEndTime();

		Data.setProtection(player, protectionStatus);
		Data.setPause(player, CampStampAPI.PauseStatus.NOT_PAUSED);
		Data.setTime(player, endTime);

		// The state is saved before messaging; any exception while sending, such as for a player
		// who is not online, is discarded without undoing it.
		try
		{
			// The millisecond gap is cast to int before dividing, e.g. 300000 ms gives 300 seconds
			// in the message.
			CampStamp.message.tagged(player.getPlayer(), CampStampSettings.lang_countdown_start.replace("{seconds}", String.valueOf((int)(Data.getTime(player) - System.currentTimeMillis()) / 1000)));
		}
		catch(Exception ignored)
		{}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	private void onCountdownEnd(CountdownEndEvent event)
	{
		// Ending clears all three pieces of state, so the end-check and reminder tasks no longer
		// pick this player up.
		OfflinePlayer player = event.getOfflinePlayer();

		Data.setProtection(player, CampStampAPI.ProtectionStatus.NO_STATUS);
		Data.setPause(player, CampStampAPI.PauseStatus.NOT_PAUSED);
		Data.removeTime(player);

		// Offline players get no message but are still cleared.
		if(player.isOnline()) CampStamp.message.tagged(player.getPlayer(), CampStampSettings.lang_countdown_end);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	private void onCountdownPause(CountdownPauseEvent event)
	{
		OfflinePlayer player = event.getOfflinePlayer();
		CampStampAPI.ProtectionStatus protectionStatus = event.getProtectionStatus();
		long timeRemaining = event.getTimeRemaining();

		// The stored time becomes the remaining duration from the event, which onCountdownUnpause
		// and the join path later add back onto the clock.
		Data.setProtection(player, protectionStatus);
		Data.setPause(player, CampStampAPI.PauseStatus.PAUSED);
		Data.setTime(player, timeRemaining);

		try
		{
			CampStamp.message.tagged(player.getPlayer(), CampStampSettings.lang_countdown_pause);
		}
		catch(Exception ignored)
		{}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	private void onCountdownUnpause(CountdownUnpauseEvent event)
	{
		OfflinePlayer player = event.getOfflinePlayer();
		CampStampAPI.ProtectionStatus protectionStatus = event.getProtectionStatus();
		long endTime = event.getEndTime();

		// The stored time switches back to an end timestamp, so the end-check task counts down
		// from here again.
		Data.setProtection(player, protectionStatus);
		Data.setPause(player, CampStampAPI.PauseStatus.NOT_PAUSED);
		Data.setTime(player, endTime);

		try
		{
			// As in the start message, the int cast applies to the millisecond gap before the
			// division by 1000.
			CampStamp.message.tagged(player.getPlayer(), CampStampSettings.lang_countdown_unpause.replace("{seconds}", String.valueOf((int)(Data.getTime(player) - System.currentTimeMillis()) / 1000)));
		}
		catch(Exception ignored)
		{}
	}
}
