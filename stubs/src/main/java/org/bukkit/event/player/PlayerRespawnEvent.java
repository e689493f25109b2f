// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRespawnEvent extends PlayerEvent
{
	private Location respawnLocation;
	private static final HandlerList handlers = new HandlerList();

	public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation)
	{
		super(respawnPlayer);
		this.respawnLocation = respawnLocation;
	}

	public Location getRespawnLocation()
	{
		return respawnLocation;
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
