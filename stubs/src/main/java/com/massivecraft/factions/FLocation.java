// Stand-in for Factions, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.massivecraft.factions;

import org.bukkit.block.Block;

/**
 * A chunk of a world: 16 by 16 blocks.
 */
public class FLocation
{
	private final String worldName;
	private final int x, z;

	public FLocation(String worldName, int x, int z)
	{
		this.worldName = worldName;
		this.x = x;
		this.z = z;
	}

	public FLocation(Block block)
	{
		this(block.getWorld().getName(), block.getX() >> 4, block.getZ() >> 4);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof FLocation && ((FLocation) other).worldName.equals(worldName) && ((FLocation) other).x == x && ((FLocation) other).z == z;
	}

	@Override
	public int hashCode()
	{
		return (worldName.hashCode() * 31 + x) * 31 + z;
	}
}
