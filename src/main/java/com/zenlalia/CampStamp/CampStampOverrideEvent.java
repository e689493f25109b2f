/*
 * Cancellable event describing a pending change to one player's protection status, pause status
 * and time. The constructor snapshots the current values through CampStampAPI as the old ones and
 * stores the requested values as the new ones. Listeners can cancel the event or replace the new
 * time. The static handler list is shared by every instance, as Bukkit's event system requires.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.CampStampAPI.PauseStatus;
import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CampStampOverrideEvent extends Event implements Cancellable
{

	private OfflinePlayer player;
	private ProtectionStatus oldProtectionStatus;
	private ProtectionStatus newProtectionStatus;
	private PauseStatus oldPauseStatus;
	private PauseStatus newPauseStatus;
	private long oldTime;
	private long newTime;

	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled = false;

	public CampStampOverrideEvent(OfflinePlayer player, ProtectionStatus protectionStatus, PauseStatus pauseStatus, long time)
	{
		this.player = player;
		oldProtectionStatus = CampStampAPI.getProtectionStatus(player);
		newProtectionStatus = protectionStatus;
		oldPauseStatus = CampStampAPI.getPauseStatus(player);
		newPauseStatus = pauseStatus;
		try
		{
			oldTime = CampStampAPI.getTime(player);
		}
		catch(Exception e)
		{
			// If reading the stored time throws, the old time is recorded as -1.
			oldTime = -1L;
		}
		newTime = time;
	}

	public OfflinePlayer getOfflinePlayer()
	{
		return player;
	}

	public ProtectionStatus getOldProtectionStatus()
	{
		return oldProtectionStatus;
	}

	public ProtectionStatus getNewProtectionStatus()
	{
		return newProtectionStatus;
	}
	
	public PauseStatus getOldPauseStatus()
	{
		return oldPauseStatus;
	}

	public PauseStatus getNewPauseStatus()
	{
		return newPauseStatus;
	}

	public long getOldTimeData()
	{
		return oldTime;
	}

	public long getNewTimeData()
	{
		return newTime;
	}

	/**
	 * This is the only new value listeners can change; the new statuses stay as given to the
	 * constructor.
	 */
	public void setNewTimeData(long time)
	{
		newTime = time;
	}

	public HandlerList getHandlers()
	{
		return handlers;
	}

	public static HandlerList getHandlerList()
	{
		return handlers;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public synchronized void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

}
