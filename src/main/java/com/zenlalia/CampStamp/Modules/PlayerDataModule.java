package com.zenlalia.CampStamp.Modules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/**
 * A value for each player, by player name. Modules made with the same plugin and name share one
 * store, so a YAMLPersistenceModule of a name reads into and writes from the store of that name.
 * The store is read by the saving and statistics tasks off the main thread, so it is a concurrent
 * map, sorted by name.
 */
public class PlayerDataModule
{
	private static final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<>();

	private Plugin plugin;
	final Map<String, Object> store;

	public PlayerDataModule(Plugin instance, String name)
	{
		plugin = instance;
		store = stores.computeIfAbsent(plugin.getName() + "." + name, key -> new ConcurrentSkipListMap<String, Object>());
	}

	public void saveData(OfflinePlayer player, Object data)
	{
		store.put(player.getName(), data);
	}

	public String getDataString(OfflinePlayer player)
	{
		return (String) store.get(player.getName());
	}

	/**
	 * Throws when the player's entry holds no number, or when there is no entry.
	 */
	public long getDataLong(OfflinePlayer player)
	{
		return ((Number) store.get(player.getName())).longValue();
	}

	public Object getDataObject(OfflinePlayer player)
	{
		return store.get(player.getName());
	}

	public boolean containsPlayer(OfflinePlayer player)
	{
		return store.containsKey(player.getName());
	}

	public void removeData(OfflinePlayer player)
	{
		store.remove(player.getName());
	}

	/**
	 * Gives the player an entry with no value, an empty text, so that they stay listed.
	 */
	public void createSave(OfflinePlayer player)
	{
		store.putIfAbsent(player.getName(), "");
	}

	@SuppressWarnings("deprecation")
	public List<OfflinePlayer> listPlayers()
	{
		List<OfflinePlayer> players = new ArrayList<>();
		for(String name : store.keySet()) players.add(plugin.getServer().getOfflinePlayer(name));
		return players;
	}
}
