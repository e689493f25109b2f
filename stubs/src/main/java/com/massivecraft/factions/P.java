// Stand-in for Factions, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package com.massivecraft.factions;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The Factions plug-in's main class.
 */
public class P extends JavaPlugin
{
}
