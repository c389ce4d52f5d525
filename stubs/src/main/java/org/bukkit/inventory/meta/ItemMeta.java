/*
 * Stand-in for the Bukkit server API: the extra data of an item.
 */
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
