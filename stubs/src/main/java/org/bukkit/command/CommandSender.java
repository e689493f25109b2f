// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);

	boolean hasPermission(String name);

	boolean isOp();

	String getName();
}
