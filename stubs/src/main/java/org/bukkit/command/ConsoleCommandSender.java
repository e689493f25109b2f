// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender
{
}
