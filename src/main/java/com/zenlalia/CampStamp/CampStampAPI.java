/*
 * Static facade for reading player state. Status and time lookups go straight to Data, each list
 * filter rescans Data.listPlayers on every call, and the version queries go to the update module
 * held by CampStamp. The version methods therefore only work after loadModules has run.
 */
package com.zenlalia.CampStamp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

public class CampStampAPI {
    public static ProtectionStatus getProtectionStatus(OfflinePlayer player) {
        return Data.getProtection(player);
    }

    public static PauseStatus getPauseStatus(OfflinePlayer player) {
        return Data.getPause(player);
    }

    public static long getTime(OfflinePlayer player) {
        return Data.getTime(player);
    }

    public static List<OfflinePlayer> listPlayers() {
        return Data.listPlayers();
    }

    /**
     * Each filter builds a new list by comparing enum values player by player, so it costs a full
     * pass and returns an empty list when no one matches.
     */
    public static List<OfflinePlayer> listPlayersWithStatus(ProtectionStatus protectionStatus) {
        List<OfflinePlayer> players = new ArrayList<OfflinePlayer>();
        for (OfflinePlayer player : listPlayers())
            if (protectionStatus == getProtectionStatus(player))
                players.add(player);
        return players;
    }

    public static List<OfflinePlayer> listPlayersWithStatus(PauseStatus pauseStatus) {
        List<OfflinePlayer> players = new ArrayList<OfflinePlayer>();
        for (OfflinePlayer player : listPlayers())
            if (pauseStatus == getPauseStatus(player))
                players.add(player);
        return players;
    }

    /**
     * Both statuses must match; for example, PROTECTED with PAUSED leaves out a PROTECTED player
     * who is NOT_PAUSED.
     */
    public static List<OfflinePlayer> listPlayersWithStatus(ProtectionStatus protectionStatus, PauseStatus pauseStatus) {
        List<OfflinePlayer> players = new ArrayList<OfflinePlayer>();
        for (OfflinePlayer player : listPlayers())
            if (protectionStatus == getProtectionStatus(player) && pauseStatus == getPauseStatus(player))
                players.add(player);
        return players;
    }

    /**
     * Input is uppercased before matching, so protected_only gives PROTECTED_ONLY. Any unknown
     * text gives NO_STATUS, and null input throws a NullPointerException.
     */
    public static ProtectionStatus parseProtectionStatus(String input) {
        input = input.toUpperCase();
        if (input.equals("FIRST_JOIN_PROTECTED"))
            return ProtectionStatus.FIRST_JOIN_PROTECTED;
        if (input.equals("FIRST_JOIN_PROTECTED_ONLY"))
            return ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY;
        if (input.equals("FIRST_JOIN_LIMITED_ONLY"))
            return ProtectionStatus.FIRST_JOIN_LIMITED_ONLY;
        if (input.equals("PROTECTED"))
            return ProtectionStatus.PROTECTED;
        if (input.equals("PROTECTED_ONLY"))
            return ProtectionStatus.PROTECTED_ONLY;
        if (input.equals("LIMITED_ONLY"))
            return ProtectionStatus.LIMITED_ONLY;
        return ProtectionStatus.NO_STATUS;
    }

    /**
     * Only text equal to PAUSED, in any case, yields PAUSED; everything else, including typos,
     * yields NOT_PAUSED.
     */
    public static PauseStatus parsePauseStatus(String input) {
        input = input.toUpperCase();
        if (input.equals("PAUSED"))
            return PauseStatus.PAUSED;
        return PauseStatus.NOT_PAUSED;
    }

    public static enum ProtectionStatus {
        FIRST_JOIN_PROTECTED, FIRST_JOIN_PROTECTED_ONLY, FIRST_JOIN_LIMITED_ONLY, PROTECTED, PROTECTED_ONLY, LIMITED_ONLY, NO_STATUS
    }

    public static enum PauseStatus {
        PAUSED, NOT_PAUSED
    }

    public static String getCurrentVersion() {
        return CampStamp.update.getCurrentVersion();
    }

    public static String getLatestVersion() {
        return CampStamp.update.getLatestVersion(false);
    }

    public static boolean getSupported() {
        return CampStamp.update.supported(false);
    }

    /**
     * Dispatches through the plugin manager, so all registered handlers run before this returns.
     */
    static void callEvent(Plugin instance, Event event) {
        instance.getServer().getPluginManager().callEvent(event);
    }

    /**
     * Returns true only when parseInt succeeds: 42 and -7 pass, while 4.2, 3000000000 (beyond int
     * range) and null fail.
     */
    static boolean isInt(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
