/*
 * Stand-in for HeroxCore, a helper library of the plug-in's maker: reloads a plug-in by
 * disabling and enabling it again.
 */
package com.HeroxWar.HeroxCore;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class ReloadGesture {

    private ReloadGesture() {
    }

    public static void reload(String pluginName) {
        PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        Plugin plugin = pluginManager.getPlugin(pluginName);
        pluginManager.disablePlugin(plugin);
        pluginManager.enablePlugin(plugin);
    }
}
