// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event;

/**
 * Each event class holds a static HandlerList that getHandlers and a static getHandlerList return;
 * a subclass without getHandlerList shares its parent's list.
 */
public abstract class Event
{
	public String getEventName()
	{
		return getClass().getSimpleName();
	}

	public abstract HandlerList getHandlers();
}
