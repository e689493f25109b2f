/*
 * Turns a fired override event into countdown events at LOWEST priority. A change of pause status
 * wins: it fires only an unpause or pause event, even if protection also changes. Otherwise a
 * change of protection fires a start event with the new end time, or an end event when the new
 * status is NO_STATUS. If neither changes, nothing fires.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.CampStampAPI.PauseStatus;
import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

class OverrideListener implements Listener
{
	private CampStampPlugin plugin;

	OverrideListener(CampStampPlugin instance)
	{
		plugin = instance;
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onCampStampOverride(CampStampOverrideEvent event)
	{
		OfflinePlayer player = event.getOfflinePlayer();
		ProtectionStatus oldProtectionStatus = event.getOldProtectionStatus();
		ProtectionStatus newProtectionStatus = event.getNewProtectionStatus();
		PauseStatus oldPauseStatus = event.getOldPauseStatus();
		PauseStatus newPauseStatus = event.getNewPauseStatus();
		// After confirmation in Commands this is an absolute end time, which the pause event turns
		// into the time remaining.
		long newTime = event.getNewTimeData();

		if(newPauseStatus != oldPauseStatus)
		{
			if(newPauseStatus == PauseStatus.NOT_PAUSED)
			{
				CampStampAPI.callEvent(plugin, new CountdownUnpauseEvent(player, newProtectionStatus, newTime));
			}
			else
			{
				CampStampAPI.callEvent(plugin, new CountdownPauseEvent(player, newProtectionStatus, newTime));
			}
		}
		else if(newProtectionStatus != oldProtectionStatus)
		{
			// Leaving NO_STATUS or switching between statuses starts a countdown with the
			// override's end time rather than the configured default.
			if(newProtectionStatus != ProtectionStatus.NO_STATUS)
			{
				CampStampAPI.callEvent(plugin, new CountdownStartEvent(player, newProtectionStatus, newTime));
			}
			else
			{
				CampStampAPI.callEvent(plugin, new CountdownEndEvent(player, newProtectionStatus));
			}
		}
	}
}
