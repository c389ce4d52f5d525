/*
 * Stand-in for the Bukkit server API: a few of the game's loot tables, known by their keys. Their
 * contents are the game's data and are not rebuilt here: they roll no items.
 */
package org.bukkit.loot;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public enum LootTables {
    ABANDONED_MINESHAFT,
    BURIED_TREASURE,
    DESERT_PYRAMID,
    SIMPLE_DUNGEON;

    private final LootTable lootTable;

    LootTables() {
        NamespacedKey key = new NamespacedKey("minecraft", "chests/" + name().toLowerCase(Locale.ROOT));
        lootTable = new LootTable() {
            @Override
            public NamespacedKey getKey() {
                return key;
            }

            @Override
            public Collection<ItemStack> populateLoot(Random random, LootContext context) {
                return List.of();
            }

            @Override
            public void fillInventory(Inventory inventory, Random random, LootContext context) {
            }
        };
    }

    public LootTable getLootTable() {
        return lootTable;
    }
}
