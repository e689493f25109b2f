// Stand-in for a player on the stand-in server: what is sent to them is printed behind their name.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

class StandInPlayer implements Player
{
	private final StandInServer server;
	private final String name;
	final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
	volatile boolean online, op;
	volatile Location location;

	StandInPlayer(StandInServer server, String name, Location location)
	{
		this.server = server;
		this.name = name;
		this.location = location;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean isOnline()
	{
		return online;
	}

	@Override
	public Player getPlayer()
	{
		return online ? this : null;
	}

	@Override
	public boolean hasPlayedBefore()
	{
		return server.hasPlayedBefore(name);
	}

	@Override
	public Location getLocation()
	{
		return location;
	}

	@Override
	public void sendMessage(String message)
	{
		server.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/**
	 * Unlike Bukkit, setting a node grants none of its child permissions: only an exact match
	 * counts, else plugin.yml's default.
	 */
	@Override
	public boolean hasPermission(String permission)
	{
		Boolean value = permissions.get(permission);
		return value != null ? value : server.hasDefaultPermission(permission, op);
	}

	@Override
	public boolean isOp()
	{
		return op;
	}
}
