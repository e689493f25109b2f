package com.zenlalia.CampStamp.Modules;

import com.zenlalia.CampStamp.CampStamp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the plugin's file list, an RSS feed whose items, newest first, have a version's name as their
 * title and the file as their link. The newest file is downloaded into the server's update folder,
 * where the server installs it at the next start. The module answers its own command.
 */
public class BukkitUpdateModule implements Listener
{
	private Plugin plugin;
	private String feedUrl, command, permission;
	private boolean notify;
	private int confirmSeconds;
	/**
	 * The titles and links of the last reading, or null before the first.
	 */
	private List<String[]> versions;
	private Map<String, Long> confirmUntil = new HashMap<>();

	public BukkitUpdateModule(Plugin instance, String feedUrl, String command, String permission, boolean auto, boolean notify, int confirmSeconds)
	{
		plugin = instance;
		this.feedUrl = feedUrl;
		this.command = command;
		this.permission = permission;
		this.notify = notify;
		this.confirmSeconds = confirmSeconds;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);

		if((auto || notify) && newer(true))
		{
			plugin.getLogger().info("Version " + getLatestVersion(false) + " is out; this server runs " + getCurrentVersion() + ". Use " + command + " to download it.");
			if(auto) download();
		}
	}

	public String getCurrentVersion()
	{
		return plugin.getDescription().getVersion();
	}

	/**
	 * Without refresh, the last reading is used, and the feed is read when there is none yet.
	 */
	public String getLatestVersion(boolean refresh)
	{
		return read(refresh).get(0)[0];
	}

	/**
	 * Whether the latest version differs from the current one.
	 */
	private boolean newer(boolean refresh)
	{
		return !getLatestVersion(refresh).equalsIgnoreCase(getCurrentVersion());
	}

	/**
	 * Whether the current version is still in the file list.
	 */
	public boolean supported(boolean refresh)
	{
		for(String[] version : read(refresh)) if(version[0].equalsIgnoreCase(getCurrentVersion())) return true;
		return false;
	}

	/**
	 * When the feed can't be read, the current version counts as the latest and as supported.
	 */
	private List<String[]> read(boolean refresh)
	{
		if(refresh || versions == null)
		{
			try
			{
				versions = readFeed(feedUrl);
			}
			catch(Exception e)
			{
				plugin.getLogger().warning("Could not read the update feed: " + e);
				versions = Collections.singletonList(new String[] {getCurrentVersion(), null});
			}
		}
		return versions;
	}

	/**
	 * The title and link of each item of an RSS feed, in the feed's order.
	 */
	static List<String[]> readFeed(String url) throws Exception
	{
		List<String[]> items = new ArrayList<>();
		try(InputStream in = new URL(url).openStream())
		{
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
			for(int i = 0; i < nodes.getLength(); i++)
			{
				Element item = (Element) nodes.item(i);
				items.add(new String[] {item.getElementsByTagName("title").item(0).getTextContent().trim(), item.getElementsByTagName("link").item(0).getTextContent().trim()});
			}
		}
		if(items.isEmpty()) throw new IOException("the feed has no items");
		return items;
	}

	private boolean download()
	{
		File folder = plugin.getServer().getUpdateFolderFile();
		folder.mkdirs();
		try(InputStream in = new URL(read(false).get(0)[1]).openStream())
		{
			Files.copy(in, new File(folder, plugin.getName() + ".jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
			plugin.getLogger().info("Downloaded version " + getLatestVersion(false) + " into " + folder + "; it is installed at the next start.");
			return true;
		}
		catch(Exception e)
		{
			plugin.getLogger().warning("Could not download version " + getLatestVersion(false) + ": " + e);
			return false;
		}
	}

	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		if(notify && CampStamp.permission.hasPermission(player, permission) && newer(false)) CampStamp.message.tagged(player, "Version " + getLatestVersion(false) + " is out. Use " + command + " to download it.");
	}

	/**
	 * The command shows the versions and, when a newer one is out, asks for "<command> confirm"
	 * within the confirm time, which downloads it.
	 */
	@EventHandler
	private void onPlayerCommand(PlayerCommandPreprocessEvent event)
	{
		Player player = event.getPlayer();
		String message = event.getMessage().trim();
		boolean confirm = message.equalsIgnoreCase(command + " confirm");
		if(!(confirm || message.equalsIgnoreCase(command)) || !CampStamp.permission.hasPermission(player, permission)) return;
		event.setCancelled(true);

		if(confirm)
		{
			Long until = confirmUntil.remove(player.getName());
			if(until == null || System.currentTimeMillis() > until) player.sendMessage(ChatColor.RED + "Nothing to confirm: use " + command + " first.");
			else if(download()) CampStamp.message.tagged(player, "Version " + getLatestVersion(false) + " is downloaded; it is installed at the next start.");
			else player.sendMessage(ChatColor.RED + "The download failed; see the server's log.");
			return;
		}

		CampStamp.message.tagged(player, "Current version: " + getCurrentVersion());
		player.sendMessage(ChatColor.YELLOW + " Latest version: " + ChatColor.WHITE + getLatestVersion(true));
		if(!newer(false)) return;
		player.sendMessage(ChatColor.RED + "Use " + ChatColor.YELLOW + command + " confirm" + ChatColor.RED + " within " + confirmSeconds + " seconds to download it.");
		confirmUntil.put(player.getName(), System.currentTimeMillis() + confirmSeconds * 1000L);
	}
}
