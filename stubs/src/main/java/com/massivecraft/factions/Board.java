// Stand-in for Factions, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.massivecraft.factions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which faction holds each chunk; unclaimed chunks are wilderness.
 */
public class Board
{
	private static final Faction wilderness = new Faction(false, false);
	private static final Map<FLocation, Faction> flocationIds = new ConcurrentHashMap<>();

	public static Faction getFactionAt(FLocation flocation)
	{
		Faction faction = flocationIds.get(flocation);
		return faction == null ? wilderness : faction;
	}

	public static void setFactionAt(Faction faction, FLocation flocation)
	{
		flocationIds.put(flocation, faction);
	}
}
