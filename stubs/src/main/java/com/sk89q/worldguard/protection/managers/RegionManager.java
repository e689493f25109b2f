// Stand-in for WorldGuard, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.sk89q.worldguard.protection.managers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Location;

/**
 * The stand-in's regions are boxes, each denying one flag.
 */
public class RegionManager
{
	private final List<Object[]> regions = new CopyOnWriteArrayList<>();

	public void addRegion(Location corner, Location opposite, StateFlag denied)
	{
		regions.add(new Object[] {corner, opposite, denied});
	}

	/**
	 * The flags denied by the regions that hold the location.
	 */
	public ApplicableRegionSet getApplicableRegions(Location location)
	{
		Set<StateFlag> denied = new HashSet<>();
		for(Object[] region : regions)
		{
			Location corner = (Location) region[0], opposite = (Location) region[1];
			if(between(location.getX(), corner.getX(), opposite.getX()) && between(location.getY(), corner.getY(), opposite.getY()) && between(location.getZ(), corner.getZ(), opposite.getZ())) denied.add((StateFlag) region[2]);
		}
		return new ApplicableRegionSet(denied);
	}

	private static boolean between(double value, double bound, double otherBound)
	{
		return value >= Math.min(bound, otherBound) && value <= Math.max(bound, otherBound);
	}
}
