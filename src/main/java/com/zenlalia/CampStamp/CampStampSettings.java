/*
 * Reads the plugin's configuration into public static fields when constructed, which
 * CampStamp.loadSettings does during enable; the rest of the plugin then reads those fields
 * directly. Each construction overwrites every field it assigns, and the instance itself holds
 * nothing. Two pause settings also depend on CampStamp's WorldGuard and Factions fields, so
 * loadDepends must run first. Message texts are stored with their colour codes already translated.
 */
package com.zenlalia.CampStamp;

import com.zenlalia.CampStamp.Modules.ConfigModule;

import org.bukkit.ChatColor;

public class CampStampSettings
{
	private static CampStampPlugin plugin;
	private static ConfigModule config;

	// Plugin Settings
	public static int confirm_time;
	/**
	 * Both are handed to modules in CampStamp.loadModules: tag_messages to the message module and
	 * message_notify to the official message module.
	 */
	public static boolean tag_messages;
	public static boolean message_notify;

	// Update Settings Declaration
	public static boolean update_auto;
	/**
	 * When either update flag is true, loadMetrics also builds the latest-version graph.
	 */
	public static boolean update_notify;

	// Saving Settings Declarations
	public static boolean saving_use_yaml = true;
	/**
	 * Neither storage flag is assigned by the constructor, so they keep these initial values.
	 */
	public static boolean saving_use_mysql = false;
	public static int saving_start_delay;
	/**
	 * The delay and interval are multiplied by 20 in CampStamp.loadModules before they reach the
	 * official message module.
	 */
	public static int saving_interval;

	// Protection Settings Declarations
	public static boolean when_protected_no_damage_from_mobs;
	public static boolean when_protected_no_damage_from_players;
	public static boolean when_protected_no_damage_from_everything_else;
	public static boolean when_limited_cannot_damage_mobs;
	public static boolean when_limited_cannot_damage_players;
	public static boolean when_limited_no_inventory_access_personal;
	public static boolean when_limited_no_inventory_access_external;
	public static boolean when_limited_no_item_pickup;
	public static boolean when_limited_no_item_drop;
	public static boolean when_limited_no_block_place;
	public static boolean when_limited_no_block_break;
	public static boolean when_limited_no_physical_interact;

	// Other Settings Declarations
	public static int countdown_first_join;
	public static int countdown_respawn;
	public static boolean countdown_remind_use;
	public static int countdown_remind_interval;
	/**
	 * Checked in CampStamp.unload to decide whether online players are paused before the final
	 * save.
	 */
	public static boolean countdown_pause_when_offline;
	/**
	 * These two are true only if the config enables them and loadDepends found the matching
	 * plugin.
	 */
	public static boolean countdown_pause_when_worldguard_pvp_denied;
	public static boolean countdown_pause_when_factions_pvp_denied;

	// Language Settings Declarations
	public static String lang_remind;
	public static String lang_protection;
	public static String lang_limit;
	public static String lang_countdown_start;
	public static String lang_countdown_unpause;
	public static String lang_countdown_pause;
	public static String lang_countdown_end;

	/**
	 * Constructor to initialize settings.
	 * 
	 */
	CampStampSettings(CampStampPlugin instance)
	{
		plugin = instance;

		// Config Setup
		config = new ConfigModule(plugin, true);

		// Time Settings Setup
		confirm_time = config.getSettingInt("confirm_time");

		// Plugin Settings Setup
		tag_messages = config.getSettingBoolean("tag_messages");
		message_notify = config.getSettingBoolean("official_messages.notify");

		// Update Settings Setup
		update_auto = config.getSettingBoolean("update.auto");
		update_notify = config.getSettingBoolean("update.notify");

		// Saving Intervals Setup
		saving_start_delay = config.getSettingInt("saving.start_delay");
		// Neither saving value is range-checked here, so a zero or negative value reaches the
		// module unchanged.
		saving_interval = config.getSettingInt("saving.interval");

		// Protection Settings Setup
		when_protected_no_damage_from_mobs = config.getSettingBoolean("when_protected.no_damage_from.mobs");
		when_protected_no_damage_from_players = config.getSettingBoolean("when_protected.no_damage_from.players");
		when_protected_no_damage_from_everything_else = config.getSettingBoolean("when_protected.no_damage_from.everything_else");
		when_limited_cannot_damage_mobs = config.getSettingBoolean("when_limited.cannot_damage.mobs");
		when_limited_cannot_damage_players = config.getSettingBoolean("when_limited.cannot_damage.players");
		when_limited_no_inventory_access_personal = config.getSettingBoolean("when_limited.no_inventory_access.personal");
		when_limited_no_inventory_access_external = config.getSettingBoolean("when_limited.no_inventory_access.external");
		when_limited_no_item_pickup = config.getSettingBoolean("when_limited.no_item.pickup");
		when_limited_no_item_drop = config.getSettingBoolean("when_limited.no_item.drop");
		when_limited_no_block_place = config.getSettingBoolean("when_limited.no_block.place");
		when_limited_no_block_break = config.getSettingBoolean("when_limited.no_block.break");
		when_limited_no_physical_interact = config.getSettingBoolean("when_limited.no_physical_interact");

		// Other Settings Setup
		countdown_first_join = config.getSettingInt("countdown.first_join");
		countdown_respawn = config.getSettingInt("countdown.respawn");
		countdown_remind_use = config.getSettingBoolean("countdown.remind.use");
		countdown_remind_interval = config.getSettingInt("countdown.remind.interval");
		countdown_pause_when_offline = config.getSettingBoolean("countdown.pause_when.offline");
		// The config key is read first and always, even when WorldGuard is absent. The result is
		// false whenever CampStamp.worldguard is null, so a configured true without WorldGuard is
		// stored as false.
		countdown_pause_when_worldguard_pvp_denied = config.getSettingBoolean("countdown.pause_when.worldguard_pvp_denied") && CampStamp.worldguard != null;
		countdown_pause_when_factions_pvp_denied = config.getSettingBoolean("countdown.pause_when.factions_pvp_denied") && CampStamp.factions != null;

		// Language Settings Setup
		lang_remind = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.remind"));
		// translateAlternateColorCodes turns each & that is followed by a valid colour or format
		// code into the section-sign form, so &cDanger becomes red Danger; an & before any other
		// character is kept.
		lang_protection = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.protection"));
		lang_limit = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.limit"));
		lang_countdown_start = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.countdown.start"));
		lang_countdown_unpause = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.countdown.unpause"));
		lang_countdown_pause = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.countdown.pause"));
		lang_countdown_end = ChatColor.translateAlternateColorCodes('&', config.getSettingString("lang.countdown.end"));
	}
}
