// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent
{
	private Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee)
	{
		super(damagee);
		this.damager = damager;
	}

	public Entity getDamager()
	{
		return damager;
	}
}
