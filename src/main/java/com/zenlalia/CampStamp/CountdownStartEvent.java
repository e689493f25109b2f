/*
 * Cancellable Bukkit event marking the start of a player's countdown. It carries the player, the
 * protection status and an end time that is either given or derived from the status and the
 * configured countdown lengths.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

class CountdownStartEvent extends Event implements Cancellable
{
	private OfflinePlayer player;
	private ProtectionStatus protectionStatus;
	private long endTime;
	/**
	 * A single static list serves every instance, as Bukkit's getHandlerList lookup requires.
	 */
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled = false;

	CountdownStartEvent(OfflinePlayer player, ProtectionStatus protectionStatus, long endTime)
	{
		this.player = player;
		this.protectionStatus = protectionStatus;
		this.endTime = endTime;
	}

	CountdownStartEvent(OfflinePlayer player, ProtectionStatus protectionStatus)
	{
		this.player = player;
		this.protectionStatus = protectionStatus;
		// With no end time given, the end time comes from the status's configured countdown,
		// starting from now.
		this.endTime = defaultEndTime(protectionStatus);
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

	/**
	 * The three FIRST_JOIN statuses use countdown_first_join and the three plain statuses use
	 * countdown_respawn. Any other status, such as NO_STATUS, keeps 0, so the end time is now.
	 * With countdown_respawn set to 30, the result is now + 30000.
	 */
	static long defaultEndTime(ProtectionStatus status)
	{
		int seconds = 0;

		if(status == ProtectionStatus.FIRST_JOIN_PROTECTED || status == ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || status == ProtectionStatus.FIRST_JOIN_LIMITED_ONLY) seconds = CampStampSettings.countdown_first_join;
		else if(status == ProtectionStatus.PROTECTED || status == ProtectionStatus.PROTECTED_ONLY || status == ProtectionStatus.LIMITED_ONLY) seconds = CampStampSettings.countdown_respawn;
		// The seconds are multiplied as an int before being added to the long time.
		return System.currentTimeMillis() + seconds * 1000;

	}
}
