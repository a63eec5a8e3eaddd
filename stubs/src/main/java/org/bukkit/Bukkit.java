// Stand-in for the game server's Bukkit: one plug-in manager and the loaded worlds.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static PluginManager pluginManager = new PluginManager();
    private static final List<World> worlds = new ArrayList<>();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static List<World> getWorlds() {
        return worlds;
    }

    /**
     * Host part: starts an empty server, with no worlds and no listeners.
     */
    public static void reset() {
        pluginManager = new PluginManager();
        worlds.clear();
    }
}
