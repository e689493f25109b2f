// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager
{
	Plugin getPlugin(String name);

	/**
	 * Puts each @EventHandler method of the listener into the HandlerList of its event type.
	 */
	void registerEvents(Listener listener, Plugin plugin);

	/**
	 * Calls the event's handlers, LOWEST first and MONITOR last.
	 */
	void callEvent(Event event);
}
