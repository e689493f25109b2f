// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.command;

/**
 * A command of a plug-in's plugin.yml, run by the executor that the plug-in sets.
 */
public class PluginCommand extends Command
{
	private CommandExecutor executor;

	public PluginCommand(String name)
	{
		super(name);
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String commandLabel, String[] args)
	{
		return executor != null && executor.onCommand(sender, this, commandLabel, args);
	}
}
