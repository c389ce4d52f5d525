/*
 * Stand-in for the Bukkit server API: a key written namespace:key.
 */
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's, these constructors accept any characters without throwing.
 */
public class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
