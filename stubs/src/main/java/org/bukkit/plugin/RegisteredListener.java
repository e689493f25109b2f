// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * One @EventHandler method of a listener, as a HandlerList holds it.
 */
public class RegisteredListener
{
	private final Listener listener;
	private final Method method;
	private final EventPriority priority;
	private final Plugin plugin;

	public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin)
	{
		this.listener = listener;
		this.method = method;
		this.priority = priority;
		this.plugin = plugin;
	}

	public EventPriority getPriority()
	{
		return priority;
	}

	public Plugin getPlugin()
	{
		return plugin;
	}

	/**
	 * A handler of a subclass that shares its parent's list, such as one of EntityDamageByEntityEvent,
	 * is called only with events of its own type.
	 */
	public void callEvent(Event event) throws Exception
	{
		if(method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
	}
}
