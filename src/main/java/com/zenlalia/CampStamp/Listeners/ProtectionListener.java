/*
 * Cancels damage to players whose status counts as protected, which is any status other than
 * NO_STATUS, FIRST_JOIN_LIMITED_ONLY or LIMITED_ONLY. Damage is sorted by source into mobs,
 * players and everything else, and each group is gated by its own when_protected setting.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;

public class ProtectionListener implements Listener
{
	private Plugin plugin;

	public ProtectionListener(Plugin instance)
	{
		this.plugin = instance;
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onEntityDamage(EntityDamageEvent event)
	{
		Entity entity = event.getEntity();
		if(entity instanceof Player)
		{
			Player player = (Player) entity;
			if(CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.NO_STATUS || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.FIRST_JOIN_LIMITED_ONLY || CampStampAPI.getProtectionStatus(player) == CampStampAPI.ProtectionStatus.LIMITED_ONLY) return;

			boolean players = !CampStampSettings.when_protected_no_damage_from_players;
			boolean mobs = !CampStampSettings.when_protected_no_damage_from_mobs;
			boolean everythingElse = !CampStampSettings.when_protected_no_damage_from_everything_else;

			// Damage from a Creature or Player whose flag is off returns early, so the
			// everything-else setting never covers them. Other damager entities, and damage with
			// no entity source, fall through to it.
			if(event instanceof EntityDamageByEntityEvent)
			{
				Entity damager = ((EntityDamageByEntityEvent) event).getDamager();
				if(damager instanceof Creature && !mobs)
				{
					event.setCancelled(true);
					return;
				}
				else if(damager instanceof Player && !players)
				{
					// An attacker with this permission hits protected players normally. Any other
					// attacker is told the target is protected.
					if(CampStamp.permission.hasPermission((Player) damager, "campstamp.bypass.protections.others")) return;
					CampStamp.message.tagged((Player) damager, CampStampSettings.lang_protection);
					event.setCancelled(true);
					return;
				}
				else if(damager instanceof Creature || damager instanceof Player) return;
			}

			if(!everythingElse) event.setCancelled(true);
		}
	}
}
