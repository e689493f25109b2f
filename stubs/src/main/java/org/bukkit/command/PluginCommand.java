// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command of a plug-in's plugin.yml, run by the executor that the plug-in sets.
 */
public class PluginCommand extends Command
{
	private final Plugin owningPlugin;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner)
	{
		super(name);
		owningPlugin = owner;
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public Plugin getPlugin()
	{
		return owningPlugin;
	}

	public boolean execute(CommandSender sender, String commandLabel, String[] args)
	{
		return executor != null && executor.onCommand(sender, this, commandLabel, args);
	}
}
