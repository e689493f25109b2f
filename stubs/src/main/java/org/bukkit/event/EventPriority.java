// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.event;

/**
 * The order in which handlers are called: LOWEST first, MONITOR last.
 */
public enum EventPriority
{
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
