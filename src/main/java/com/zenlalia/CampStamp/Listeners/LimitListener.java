/*
 * Cancels actions by players whose protection status marks them as limited, and each kind of
 * action has its own CampStampSettings flag. Every handler first reads the player's status through
 * CampStampAPI and returns early on NO_STATUS, FIRST_JOIN_PROTECTED_ONLY or PROTECTED_ONLY, so
 * only the remaining statuses are restricted. The damage handler runs at LOW priority and the
 * others at LOWEST, so the cancellation is set early in Bukkit's handler order. Most blocked
 * actions send the lang_limit text through limitMessage, but inventory clicks, item drops and
 * pickups are cancelled silently.
 */
package com.zenlalia.CampStamp.Listeners;

import com.zenlalia.CampStamp.CampStamp;
import com.zenlalia.CampStamp.CampStampAPI;
import com.zenlalia.CampStamp.CampStampSettings;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

public class LimitListener implements Listener
{
	private Plugin plugin;

	public LimitListener(Plugin instance)
	{
		this.plugin = instance;
	}

	/**
	 * Shared by the handlers that tell a limited player why an action was refused, using the
	 * plugin-wide message helper.
	 */
	private void limitMessage(Player player)
	{
		CampStamp.message.tagged(player, CampStampSettings.lang_limit);
	}

	/**
	 * Only hits dealt directly by a Player entity are checked; any other damager passes through
	 * untouched.
	 */
	@EventHandler(priority = EventPriority.LOW)
	private void onEntityDamageByEntity(EntityDamageByEntityEvent event)
	{
		Entity entity = event.getEntity();
		Entity damager = event.getDamager();
		if(damager instanceof Player)
		{
			Player player = (Player) damager;
			if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
			// The flags are inverted on read: a true when_limited_cannot_damage_mobs gives mobs =
			// false, so the !mobs test below cancels, while a false flag lets the hit land.
			boolean mobs = !CampStampSettings.when_limited_cannot_damage_mobs;
			boolean players = !CampStampSettings.when_limited_cannot_damage_players;
			// Only Creature targets count as mobs here; other non-player entities match neither
			// branch and are never blocked.
			if(entity instanceof Creature && !mobs)
			{
				this.limitMessage(player);
				event.setCancelled(true);
			}
			else if(entity instanceof Player && !players)
			{
				// The hit is cancelled whatever the target's status, but the limit message goes
				// out only when the target is in none of the four protected statuses.
				CampStampAPI.ProtectionStatus status = CampStampAPI.getProtectionStatus((Player) entity);
				if(status != CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED && status != CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY && status != CampStampAPI.ProtectionStatus.PROTECTED && status != CampStampAPI.ProtectionStatus.PROTECTED_ONLY) this.limitMessage(player);
				event.setCancelled(true);
			}
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onInventoryOpen(InventoryOpenEvent event)
	{
		// Relies on the HumanEntity opening the inventory being a Player.
		Player player = (Player) event.getPlayer();
		Inventory inventory = event.getInventory();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		// Same inversion as the damage flags: a true personal setting makes !personal true, which
		// cancels.
		boolean personal = !CampStampSettings.when_limited_no_inventory_access_personal;
		boolean external = !CampStampSettings.when_limited_no_inventory_access_external;
		// PLAYER, CRAFTING and WORKBENCH are governed by the personal setting. Any inventory type
		// not matched here is governed by the external setting.
		if(inventory.getType() == InventoryType.PLAYER || inventory.getType() == InventoryType.CRAFTING || inventory.getType() == InventoryType.WORKBENCH ? !personal : !external)
		{
			// For example, a limited player opens a CHEST while
			// when_limited_no_inventory_access_external is true: the ternary takes !external,
			// which is true, so the open is cancelled and the message sent.
			this.limitMessage(player);
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onInventoryClick(InventoryClickEvent event)
	{
		Player player = (Player) event.getWhoClicked();
		// getInventory gives the top inventory of the view, so the same personal/external split as
		// onInventoryOpen applies, but a cancelled click sends no message.
		Inventory inventory = event.getInventory();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		boolean personal = !CampStampSettings.when_limited_no_inventory_access_personal;
		boolean external = !CampStampSettings.when_limited_no_inventory_access_external;
		if(inventory.getType() == InventoryType.PLAYER || inventory.getType() == InventoryType.CRAFTING || inventory.getType() == InventoryType.WORKBENCH ? !personal : !external) event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerDropItem(PlayerDropItemEvent event)
	{
		Player player = event.getPlayer();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		// A true when_limited_no_item_drop makes drop false, so the drop is cancelled with no
		// message.
		boolean drop = !CampStampSettings.when_limited_no_item_drop;
		if(!drop) event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerPickupItem(PlayerPickupItemEvent event)
	{
		Player player = event.getPlayer();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		// A true when_limited_no_item_pickup makes pickup false and cancels the pickup silently.
		boolean pickup = !CampStampSettings.when_limited_no_item_pickup;
		if(!pickup) event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onBlockPlace(BlockPlaceEvent event)
	{
		Player player = event.getPlayer();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		// A true when_limited_no_block_place makes placeBlock false, so the placement is refused
		// and the player told.
		boolean placeBlock = !CampStampSettings.when_limited_no_block_place;
		if(!placeBlock)
		{
			this.limitMessage(player);
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onBlockBreak(BlockBreakEvent event)
	{
		Player player = event.getPlayer();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		// Gated separately from placing, so breaking can be blocked while placing is allowed, or
		// the reverse.
		boolean breakBlock = !CampStampSettings.when_limited_no_block_break;
		if(!breakBlock)
		{
			this.limitMessage(player);
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerInteract(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		Action action = event.getAction();
		if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.PROTECTED_ONLY) return;
		boolean physicalInteract = !CampStampSettings.when_limited_no_physical_interact;
		// Only Action.PHYSICAL interactions are restricted, such as stepping on pressure plates.
		// Clicks on blocks or air pass whatever this setting is.
		if(action == Action.PHYSICAL && !physicalInteract)
		{
			this.limitMessage(player);
			event.setCancelled(true);
		}
	}
}
