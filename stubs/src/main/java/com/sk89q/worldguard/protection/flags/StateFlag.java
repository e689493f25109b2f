// Stand-in for WorldGuard, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.sk89q.worldguard.protection.flags;

public class StateFlag
{
	private final String name;

	public StateFlag(String name)
	{
		this.name = name;
	}
}
