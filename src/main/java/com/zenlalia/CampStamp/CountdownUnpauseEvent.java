/*
 * Cancellable Bukkit event marking a countdown that resumes. It carries the player, the protection
 * status and an end time stored exactly as given.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

class CountdownUnpauseEvent extends Event implements Cancellable
{
	private OfflinePlayer player;
	private ProtectionStatus protectionStatus;
	private long endTime;
	/**
	 * A single static list serves every instance, as Bukkit's getHandlerList lookup requires.
	 */
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled = false;

	CountdownUnpauseEvent(OfflinePlayer player, ProtectionStatus protectionStatus, long endTime)
	{
		this.player = player;
		this.protectionStatus = protectionStatus;
		// Unlike the pause event, no arithmetic is done here; the end time is kept as passed.
		this.endTime = endTime;
	}

	OfflinePlayer getOfflinePlayer()
	{
		return player;
	}

	ProtectionStatus getProtectionStatus()
	{
		return protectionStatus;
	}

	long getEndTime()
	{
		return endTime;
	}

	@Override
	public HandlerList getHandlers()
	{
		return handlers;
	}

	public static HandlerList getHandlerList()
	{
		return handlers;
	}

	@Override
	public boolean isCancelled()
	{
		return this.cancelled;
	}

	@Override
	public synchronized void setCancelled(boolean cancel)
	{
		this.cancelled = cancel;
	}
}
