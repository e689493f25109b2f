package com.zenlalia.CampStamp.Modules;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Sends messages to players and writes to the plugin's log.
 */
public class MessageModule
{
	private Plugin plugin;
	private boolean tag;

	public MessageModule(Plugin instance, boolean tag)
	{
		plugin = instance;
		this.tag = tag;
	}

	/**
	 * With tagging on, the text goes behind the plugin's name, such as "[CampStamp] text".
	 */
	public void tagged(CommandSender sender, String message)
	{
		if(tag) sender.sendMessage(ChatColor.GOLD + "[" + plugin.getName() + "] " + ChatColor.RESET + message);
		else sender.sendMessage(message);
	}

	public void info(String message)
	{
		plugin.getLogger().info(message);
	}

	public void severe(String message)
	{
		plugin.getLogger().severe(message);
	}
}
