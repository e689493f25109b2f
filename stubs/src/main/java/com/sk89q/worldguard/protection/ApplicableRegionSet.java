// Stand-in for WorldGuard, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.sk89q.worldguard.protection;

import java.util.Set;

import com.sk89q.worldguard.protection.flags.StateFlag;

public class ApplicableRegionSet
{
	private final Set<StateFlag> denied;

	public ApplicableRegionSet(Set<StateFlag> denied)
	{
		this.denied = denied;
	}

	/**
	 * False when a region here denies the flag.
	 */
	public boolean allows(StateFlag flag)
	{
		return !denied.contains(flag);
	}
}
