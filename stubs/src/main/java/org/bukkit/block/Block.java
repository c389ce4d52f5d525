/*
 * Stand-in for the Bukkit server API: one block of a stand-in World, its type and, for a chest,
 * its loot table.
 */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.loot.LootTable;

public class Block {

    private final World world;
    private final int x, y, z;
    private volatile Material type = Material.AIR;
    volatile LootTable lootTable;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        this.lootTable = null;
    }

    public BlockState getState() {
        return type == Material.CHEST ? new Chest(this) : () -> true;
    }
}
