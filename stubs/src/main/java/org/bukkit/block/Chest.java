/*
 * Stand-in for the Bukkit server API: the state of a CHEST block; the loot table set here is
 * kept by the block once update() is called.
 */
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.loot.LootTable;

public class Chest implements BlockState {

    private final Block block;
    private LootTable lootTable;

    Chest(Block block) {
        this.block = block;
        this.lootTable = block.lootTable;
    }

    public LootTable getLootTable() {
        return lootTable;
    }

    public void setLootTable(LootTable lootTable) {
        this.lootTable = lootTable;
    }

    @Override
    public boolean update() {
        if (block.getType() != Material.CHEST) return false;
        block.lootTable = lootTable;
        return true;
    }
}
