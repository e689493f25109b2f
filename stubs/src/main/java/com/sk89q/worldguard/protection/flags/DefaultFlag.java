// Stand-in for WorldGuard, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag
{
	public static final StateFlag PVP = new StateFlag("pvp");

	private DefaultFlag()
	{
	}
}
