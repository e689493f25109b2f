package com.zenlalia.CampStamp.Modules;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Asks the server's own permission check.
 */
public class PermissionModule
{
	public boolean hasPermission(Player player, String permission)
	{
		return player.hasPermission(permission);
	}

	/**
	 * An op passes even without the permission.
	 */
	public boolean hasPermissionOrOP(CommandSender sender, String permission)
	{
		return sender.hasPermission(permission) || sender.isOp();
	}
}
