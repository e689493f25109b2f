// Stand-in for Factions, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.massivecraft.factions;

public class Faction
{
	private final boolean peaceful, safeZone;

	public Faction(boolean peaceful, boolean safeZone)
	{
		this.peaceful = peaceful;
		this.safeZone = safeZone;
	}

	public boolean isPeaceful()
	{
		return peaceful;
	}

	public boolean isSafeZone()
	{
		return safeZone;
	}
}
