// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryOpenEvent extends Event implements Cancellable
{
	private HumanEntity player;
	private Inventory inventory;
	private static final HandlerList handlers = new HandlerList();
	private boolean cancel;

	/**
	 * Bukkit's takes an InventoryView and reads the player and top inventory from it; this takes
	 * both directly.
	 */
	public InventoryOpenEvent(HumanEntity player, Inventory inventory)
	{
		this.player = player;
		this.inventory = inventory;
	}

	public HumanEntity getPlayer()
	{
		return player;
	}

	public Inventory getInventory()
	{
		return inventory;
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
