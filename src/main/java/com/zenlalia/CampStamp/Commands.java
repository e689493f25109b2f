/*
 * Runs the campstamp command. With no arguments it prints plugin info, "check" reports protection,
 * pause and time left for the sender or a named player, and "set" is a two-step override. A first
 * "set" call turns the target, statuses and seconds into an override event holding a duration in
 * milliseconds, previews it, and stores the event and a confirmation deadline for the sender. A
 * later "set confirm" before that deadline turns the duration into an end time, fires the event
 * and clears the deadline. Input that matches no branch gets a generic error.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.Modules.PlayerDataModule;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Commands implements CommandExecutor
{
	/**
	 * Passed as the owner to CampStampAPI.callEvent when a confirmed override is fired.
	 */
	private CampStampPlugin plugin;
	/**
	 * Per sender, confirmData holds a deadline in epoch milliseconds for "set confirm", and
	 * overrideData holds the pending override event, whose time is still a relative duration.
	 */
	private PlayerDataModule confirmData, overrideData;

	Commands(CampStampPlugin instance)
	{
		plugin = instance;
		confirmData = new PlayerDataModule(instance, "set_confirm");
		overrideData = new PlayerDataModule(instance, "override_event");
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args)
	{
		if(command.getName().equalsIgnoreCase("campstamp"))
		{
			// Without the campstamp.info permission a bare command matches no later branch and
			// ends at the generic error.
			if(args.length == 0 && CampStamp.permission.hasPermissionOrOP(sender, "campstamp.info"))
			{
				CampStamp.message.tagged(sender, "About the plugin.");

				sender.sendMessage(ChatColor.YELLOW + "CampStamp" + ChatColor.GRAY + " is a plugin created for Bukkit intended to stop Spawn-Camping behaviors.");
				sender.sendMessage(ChatColor.AQUA + "Author: " + ChatColor.GRAY + "ExampleAuthor");
				sender.sendMessage(ChatColor.AQUA + "Source: " + ChatColor.GRAY + "code.example/ExampleAuthor/Minecraft-CampStamp");
				return true;
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("check") && CampStamp.permission.hasPermissionOrOP(sender, "campstamp.info") && sender instanceof Player)
			{
				Player player = (Player) sender;

				CampStamp.message.tagged(player, "Your current statuses:");
				player.sendMessage(ChatColor.YELLOW + " Protection: " + ChatColor.WHITE + CampStampAPI.getProtectionStatus(player).toString());
				player.sendMessage(ChatColor.YELLOW + " Pause: " + ChatColor.WHITE + CampStampAPI.getPauseStatus(player).toString());
				// Time left is shown only for players in listPlayers, that is, players with a
				// readable stored time.
				if(CampStampAPI.listPlayers().contains(player))
				{
					// A running countdown stores an absolute end time, so the current time is
					// subtracted: an end of 1,050,000 at a current time of 1,000,000 shows 50
					// seconds. A paused countdown stores the milliseconds left, which are only
					// divided by 1000.
					if(CampStampAPI.getPauseStatus(player) == CampStampAPI.PauseStatus.NOT_PAUSED)
					{
						player.sendMessage(ChatColor.YELLOW + " Time Left: " + ChatColor.WHITE + ((int) ((CampStampAPI.getTime(player) - System.currentTimeMillis()) / 1000)) + " seconds");
					}
					else
					{
						player.sendMessage(ChatColor.YELLOW + " Time Left: " + ChatColor.WHITE + ((int) (CampStampAPI.getTime(player) / 1000)) + " seconds");
					}
				}

				return true;
			}
			else if(args.length == 2 && args[0].equalsIgnoreCase("check"))
			{
				// The name is matched by case-insensitive prefix, so a partial name can select a
				// player.
				OfflinePlayer checking = Data.guessPlayer(args[1]);

				if(checking == null)
				{
					sender.sendMessage(ChatColor.RED + "Could not find a player by that name, please try again.");
					// Returning false makes Bukkit also show the command's usage text.
					return false;
				}

				CampStamp.message.tagged(sender, checking.getName() + "'s current statuses:");
				sender.sendMessage(ChatColor.YELLOW + " Protection: " + ChatColor.WHITE + CampStampAPI.getProtectionStatus(checking).toString());
				sender.sendMessage(ChatColor.YELLOW + " Pause: " + ChatColor.WHITE + CampStampAPI.getPauseStatus(checking).toString());
				if(CampStampAPI.listPlayers().contains(checking))
				{
					if(CampStampAPI.getPauseStatus(checking) == CampStampAPI.PauseStatus.NOT_PAUSED)
					{
						sender.sendMessage(ChatColor.YELLOW + " Time Left: " + ChatColor.WHITE + ((int) ((CampStampAPI.getTime(checking) - System.currentTimeMillis()) / 1000)) + " seconds");
					}
					else
					{
						sender.sendMessage(ChatColor.YELLOW + " Time Left: " + ChatColor.WHITE + ((int) (CampStampAPI.getTime(checking) / 1000)) + " seconds");
					}
				}

				return true;
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("set"))
			{
				sender.sendMessage(ChatColor.YELLOW + " Please follow the following template:");
				sender.sendMessage(ChatColor.RED + "/campstamp set <player> [status] [pause] [seconds]");
				sender.sendMessage(ChatColor.YELLOW + " <> - Required | [] - Options ");
				sender.sendMessage(ChatColor.YELLOW + " 'SAME' will keep the current value intact.");
				sender.sendMessage(ChatColor.YELLOW + " If a player is currently in NO_STATUS,");
				sender.sendMessage(ChatColor.YELLOW + " [seconds] cannot be set to 'SAME'.");
				sender.sendMessage(ChatColor.RED + "EX1: /campstamp set notch protected paused 50");
				sender.sendMessage(ChatColor.RED + "EX2: /campstamp set jeb_ SAME not_paused SAME");
				sender.sendMessage(ChatColor.YELLOW + " This command can only be completed in-game.");

				return true;
			}
			else if(args.length > 1 && args[0].equalsIgnoreCase("set") && CampStamp.permission.hasPermissionOrOP(sender, "campstamp.set"))
			{
				if(!(sender instanceof Player))
				{
					sender.sendMessage(ChatColor.RED + "This command can only be completed in-game.");
					return true;
				}
				else
				{
					Player player = (Player) sender;
					CampStampAPI.ProtectionStatus protectionStatus;
					CampStampAPI.PauseStatus pauseStatus;
					long time;

					// "confirm" is accepted only while the sender's deadline exists and has not
					// passed. An expired "set confirm" has two arguments, fails the five-argument
					// test and ends at the generic error.
					if(args.length >= 2 && args[1].equalsIgnoreCase("confirm") && getConfirmed(player))
					{
						CampStampOverrideEvent overrideEvent = getOverride(player);
						if(overrideEvent == null)
						{
							player.sendMessage(ChatColor.RED + "Something went wrong when trying to override, please try again.");
							confirm(player, false);
							return false;
						}

						// The stored time is a duration, so adding the current time makes the
						// countdown start at confirmation: 50 seconds, stored as 50000, becomes
						// now + 50000.
						overrideEvent.setNewTimeData(System.currentTimeMillis() + overrideEvent.getNewTimeData());
						CampStampAPI.callEvent(plugin, overrideEvent);
						player.sendMessage(ChatColor.YELLOW + "Confirmed. " + overrideEvent.getOfflinePlayer().getName() + "'s statuses have been overridden.");
						// Only the deadline is cleared, so a repeated confirm is refused until a
						// new "set" call opens a new window.
						confirm(player, false);
						return true;
					}
					else if(args.length == 5)
					{
						OfflinePlayer target = Data.guessPlayer(args[1]);
						if(target == null)
						{
							player.sendMessage(ChatColor.RED + "Could not find a player by that name, please try again.");
							return false;
						}

						String protection = args[2];
						String pause = args[3];
						String seconds = args[4];

						// SAME reads the stored status, which is NO_STATUS for a player with none.
						// The FIRST_JOIN statuses cannot be picked here.
						if(protection.equalsIgnoreCase("SAME")) protectionStatus = Data.getProtection(target);
						else if(protection.equalsIgnoreCase("protected")) protectionStatus = CampStampAPI.ProtectionStatus.PROTECTED;
						else if(protection.equalsIgnoreCase("protected_only")) protectionStatus = CampStampAPI.ProtectionStatus.PROTECTED_ONLY;
						else if(protection.equalsIgnoreCase("limited_only")) protectionStatus = CampStampAPI.ProtectionStatus.LIMITED_ONLY;
						else if(protection.equalsIgnoreCase("no_status")) protectionStatus = CampStampAPI.ProtectionStatus.NO_STATUS;
						else
						{
							sender.sendMessage(ChatColor.RED + "That is not a correct protection status.");
							sender.sendMessage(ChatColor.YELLOW + " PROTECTED | PROTECTED_ONLY");
							sender.sendMessage(ChatColor.YELLOW + " LIMITED_ONLY | NO_STATUS");
							sender.sendMessage(ChatColor.RED + "Select one of the above, and try again.");
							return false;
						}

						// SAME yields NOT_PAUSED for a player with no stored pause status.
						if(pause.equalsIgnoreCase("SAME")) pauseStatus = Data.getPause(target);
						else if(pause.equalsIgnoreCase("paused")) pauseStatus = CampStampAPI.PauseStatus.PAUSED;
						else if(pause.equalsIgnoreCase("not_paused")) pauseStatus = CampStampAPI.PauseStatus.NOT_PAUSED;
						else
						{
							sender.sendMessage(ChatColor.RED + "That is not a correct pause status.");
							sender.sendMessage(ChatColor.YELLOW + " PAUSED | NOT_PAUSED");
							sender.sendMessage(ChatColor.RED + "Select one of the above, and try again.");
							return false;
						}

						// SAME keeps the current countdown as a remaining duration and is allowed
						// only if the target has a protection status.
						if(seconds.equalsIgnoreCase("SAME") && CampStampAPI.getProtectionStatus(target) != CampStampAPI.ProtectionStatus.NO_STATUS)
						{
							// A running countdown stores its end, a paused one what is left.
							time = CampStampAPI.getTime(target);
							if(CampStampAPI.getPauseStatus(target) == CampStampAPI.PauseStatus.NOT_PAUSED) time -= System.currentTimeMillis();
						}
						else if(CampStampAPI.isInt(seconds))
						{
							// Seconds become milliseconds, so "50" gives 50000. The product is an
							// int before it is widened, so values above 2,147,483 seconds wrap.
							time = Integer.parseInt(seconds) * 1000;
						}
						else
						{
							// This case gets its own message; any other text that is not an
							// integer gets the general one below.
							if(seconds.equalsIgnoreCase("SAME") && CampStampAPI.getProtectionStatus(target) == CampStampAPI.ProtectionStatus.NO_STATUS)
							{
								sender.sendMessage(ChatColor.RED + "You cannot use 'SAME' for [seconds] in this instance.");
								sender.sendMessage(ChatColor.RED + "Please choose an integer, and try again.");
								return false;
							}
							sender.sendMessage(ChatColor.RED + "You must use an integer for [seconds].");
							sender.sendMessage(ChatColor.RED + "Please choose an integer, and try again.");
							return false;
						}

						// The event carries the duration, not an end time, until it is confirmed.
						confirmMessage(player, target, new CampStampOverrideEvent(target, protectionStatus, pauseStatus, time));
						return true;
					}
				}
			}
		}

		// Reached when no branch returned, including a missing permission and argument shapes that
		// match no branch.
		sender.sendMessage(ChatColor.RED + "Something went wrong, please try again.");
		return false;
	}

	/**
	 * Previews the change with the duration as time left, then stores the event and opens a window
	 * of confirm_time seconds. A new call replaces any pending event and restarts the window.
	 */
	private void confirmMessage(Player player, OfflinePlayer target, CampStampOverrideEvent event)
	{
		CampStamp.message.tagged(player, "Override " + target.getName() + "'s statuses:");
		player.sendMessage(ChatColor.YELLOW + " Protection: " + ChatColor.WHITE + event.getOldProtectionStatus().toString() + ChatColor.YELLOW + " to " + ChatColor.WHITE + event.getNewProtectionStatus().toString());
		player.sendMessage(ChatColor.YELLOW + " Pause: " + ChatColor.WHITE + event.getOldPauseStatus().toString() + ChatColor.YELLOW + " to " + ChatColor.WHITE + event.getNewPauseStatus().toString());
		player.sendMessage(ChatColor.YELLOW + " Time Left: " + ChatColor.WHITE + ((int) (event.getNewTimeData() / 1000)) + " seconds");

		player.sendMessage(ChatColor.RED + "Use " + ChatColor.YELLOW + "/campstamp set confirm" + ChatColor.RED + " to override.");
		player.sendMessage(ChatColor.RED + "Otherwise, wait " + CampStampSettings.confirm_time + " seconds and try again.");

		override(player, event);
		confirm(player, true);
	}

	private boolean getConfirmed(Player player)
	{
		// Because of the inclusive comparison, a confirm that arrives exactly at the deadline
		// still counts.
		return confirmData.containsPlayer(player) && System.currentTimeMillis() <= confirmData.getDataLong(player);
	}

	private void confirm(Player player, boolean keep)
	{
		// keep=true sets the deadline to now + confirm_time * 1000, so a confirm_time of 30 gives
		// now + 30000. keep=false removes any existing deadline.
		if(keep) confirmData.saveData(player, System.currentTimeMillis() + CampStampSettings.confirm_time * 1000);
		else if(confirmData.containsPlayer(player)) confirmData.removeData(player);
	}

	/**
	 * Returns the sender's pending override event, or null when none is stored.
	 */
	private CampStampOverrideEvent getOverride(Player player)
	{
		if(overrideData.containsPlayer(player))
		{
			return (CampStampOverrideEvent) overrideData.getDataObject(player);
		}
		else
		{
			return null;
		}
	}

	private void override(Player player, CampStampOverrideEvent event)
	{
		// Passing null removes the stored event instead of saving one.
		if(event != null) overrideData.saveData(player, event);
		else if(overrideData.containsPlayer(player)) overrideData.removeData(player);
	}
}
