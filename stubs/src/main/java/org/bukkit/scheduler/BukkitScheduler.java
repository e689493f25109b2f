// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Times are in server ticks, 20 a second. Each method answers the task's id.
 */
public interface BukkitScheduler
{
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	/**
	 * The task runs off the main thread.
	 */
	int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	void cancelTasks(Plugin plugin);
}
