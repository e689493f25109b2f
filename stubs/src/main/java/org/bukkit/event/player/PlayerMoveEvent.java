// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable
{
	private Location from, to;
	private static final HandlerList handlers = new HandlerList();
	private boolean cancel;

	public PlayerMoveEvent(Player player, Location from, Location to)
	{
		super(player);
		this.from = from;
		this.to = to;
	}

	public Location getFrom()
	{
		return from;
	}

	public Location getTo()
	{
		return to;
	}

	@Override
	public boolean isCancelled()
	{
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel)
	{
		this.cancel = cancel;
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
}
