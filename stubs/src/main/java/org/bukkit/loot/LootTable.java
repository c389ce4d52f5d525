/*
 * Stand-in for the Bukkit server API: a table that rolls items.
 */
package org.bukkit.loot;

import java.util.Collection;
import java.util.Random;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public interface LootTable {

    NamespacedKey getKey();

    Collection<ItemStack> populateLoot(Random random, LootContext context);

    void fillInventory(Inventory inventory, Random random, LootContext context);
}
