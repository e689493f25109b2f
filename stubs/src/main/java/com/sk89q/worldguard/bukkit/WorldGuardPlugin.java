// Stand-in for WorldGuard, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.sk89q.worldguard.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin
{
	private final Map<String, RegionManager> managers = new ConcurrentHashMap<>();

	/**
	 * The regions of one world.
	 */
	public RegionManager getRegionManager(World world)
	{
		return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
	}
}
