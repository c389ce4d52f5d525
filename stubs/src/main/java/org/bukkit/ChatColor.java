/*
 * Stand-in for the Bukkit server API: the colours the plug-in names, each written as the
 * section sign and its code.
 */
package org.bukkit;

public enum ChatColor {
    GREEN('a'),
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
