/*
 * Stand-in for WorldEdit: reads and writes the blocks of one world, at once.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class EditSession implements AutoCloseable {

    private final World world;

    public EditSession(World world) {
        this.world = world;
    }

    private Block blockAt(BlockVector3 point) {
        return world.getBukkitWorld().getBlockAt(point.getBlockX(), point.getBlockY(), point.getBlockZ());
    }

    public Material getBlock(BlockVector3 point) {
        return blockAt(point).getType();
    }

    public void setBlock(BlockVector3 point, Material material) {
        blockAt(point).setType(material);
    }

    /**
     * Empty because setBlock writes at once, whereas WorldEdit's session may buffer changes until
     * flushed or closed.
     */
    public void flushSession() {
    }

    @Override
    public void close() {
    }
}
