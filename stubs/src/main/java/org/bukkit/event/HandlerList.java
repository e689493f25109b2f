// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The handlers of one event class, kept in priority order.
 */
public class HandlerList
{
	private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();

	private final List<RegisteredListener> handlers = new CopyOnWriteArrayList<>();

	public HandlerList()
	{
		allLists.add(this);
	}

	/**
	 * Handlers of one priority keep the order they were registered in.
	 */
	public void register(RegisteredListener listener)
	{
		handlers.add(listener);
		handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
	}

	public RegisteredListener[] getRegisteredListeners()
	{
		return handlers.toArray(new RegisteredListener[0]);
	}

	public static void unregisterAll(Plugin plugin)
	{
		for(HandlerList list : allLists) list.handlers.removeIf(listener -> listener.getPlugin() == plugin);
	}
}
