/*
 * Stand-in for the Bukkit server API: the circumstances of a loot roll; the plug-in reads none.
 */
package org.bukkit.loot;

public class LootContext {
}
