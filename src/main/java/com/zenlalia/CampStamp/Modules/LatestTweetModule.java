package com.zenlalia.CampStamp.Modules;

import com.zenlalia.CampStamp.CampStamp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;

/**
 * Reads the official messages, an RSS feed whose newest item comes first, off the main thread every
 * intervalTicks after delayTicks. The module answers its own command with the latest message.
 */
public class LatestTweetModule implements Listener
{
	private Plugin plugin;
	private String feedUrl, command, permission;
	private boolean notify;
	/**
	 * The newest item's title at the last reading, or null before one succeeds.
	 */
	private volatile String latest;

	public LatestTweetModule(Plugin instance, String feedUrl, String command, String permission, boolean notify, int delayTicks, int intervalTicks)
	{
		plugin = instance;
		this.feedUrl = feedUrl;
		this.command = command;
		this.permission = permission;
		this.notify = notify;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);

		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				read();
			}
		}, delayTicks, intervalTicks);
	}

	/**
	 * A message that differs from the last one read is new. A failed reading is logged, and the next
	 * turn tries again.
	 */
	private void read()
	{
		String message;
		try
		{
			message = BukkitUpdateModule.readFeed(feedUrl).get(0)[0];
		}
		catch(Exception e)
		{
			plugin.getLogger().warning("Could not read the official messages: " + e);
			return;
		}
		if(message.equals(latest)) return;
		latest = message;
		if(!notify) return;

		plugin.getLogger().info("Official message: " + message);
		for(Player player : plugin.getServer().getOnlinePlayers())
		{
			if(CampStamp.permission.hasPermission(player, permission)) CampStamp.message.tagged(player, "Official message: " + message);
		}
	}

	@EventHandler
	private void onPlayerCommand(PlayerCommandPreprocessEvent event)
	{
		Player player = event.getPlayer();
		if(!event.getMessage().trim().equalsIgnoreCase(command) || !CampStamp.permission.hasPermission(player, permission)) return;
		event.setCancelled(true);

		if(latest == null) CampStamp.message.tagged(player, "There is no official message yet.");
		else CampStamp.message.tagged(player, "Official message: " + latest);
	}
}
