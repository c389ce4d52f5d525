/*
 * Stand-in for HeroxCore, a helper library of the plug-in's maker: a material named in a
 * configuration.
 */
package com.HeroxWar.HeroxCore;

import org.bukkit.Material;

public class CustomMaterial {

    private final String name;

    public CustomMaterial(String name) {
        this.name = name;
    }

    /**
     * The Bukkit material of that name, or null.
     */
    public Material getMaterial() {
        return Material.getMaterial(name);
    }
}
