/*
 * Bukkit entry point that enables CampStamp by running its load steps and disables it through
 * CampStamp.unload.
 */
package com.zenlalia.CampStamp;

import org.bukkit.plugin.java.JavaPlugin;

public class CampStampPlugin extends JavaPlugin {
    @Override
    public void onEnable() {
        // Order matters: settings read the dependency fields, modules read the settings, and
        // metrics use the modules.
        CampStamp.loadDepends(this);
        CampStamp.loadSettings(this);
        CampStamp.loadModules(this);
        CampStamp.loadData(this);
        CampStamp.loadCommands(this);
        CampStamp.loadListeners(this);
        CampStamp.loadMetrics(this);

        /* Success! */
        CampStamp.message.info("Successfully enabled.");
    }

    @Override
    public void onDisable() {
        CampStamp.unload(this);
        CampStamp.message.info("Successfully disabled.");
    }

    public CampStampAPI getAPI() {
        return new CampStampAPI();
    }
}
