// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.command;

public class Command
{
	private final String name;

	protected Command(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
