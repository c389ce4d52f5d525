/*
 * Stand-in for WorldEdit: the box between two corners, both included.
 */
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

public class CuboidRegion implements Region {

    private final World world;
    private final BlockVector3 minimum, maximum;

    /**
     * Only the minimum and maximum corners are kept, whereas WorldEdit's CuboidRegion also keeps
     * both corners as they were given.
     */
    public CuboidRegion(World world, BlockVector3 first, BlockVector3 second) {
        this.world = world;
        this.minimum = BlockVector3.at(Math.min(first.getBlockX(), second.getBlockX()), Math.min(first.getBlockY(), second.getBlockY()), Math.min(first.getBlockZ(), second.getBlockZ()));
        this.maximum = BlockVector3.at(Math.max(first.getBlockX(), second.getBlockX()), Math.max(first.getBlockY(), second.getBlockY()), Math.max(first.getBlockZ(), second.getBlockZ()));
    }

    @Override
    public BlockVector3 getMinimumPoint() {
        return minimum;
    }

    @Override
    public BlockVector3 getMaximumPoint() {
        return maximum;
    }

    @Override
    public World getWorld() {
        return world;
    }
}
