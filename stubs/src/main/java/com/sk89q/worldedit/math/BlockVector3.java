/*
 * Stand-in for WorldEdit: a block position, or a size in blocks.
 */
package com.sk89q.worldedit.math;

public record BlockVector3(int getBlockX, int getBlockY, int getBlockZ) {

    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public BlockVector3 add(BlockVector3 other) {
        return at(getBlockX + other.getBlockX, getBlockY + other.getBlockY, getBlockZ + other.getBlockZ);
    }

    public BlockVector3 subtract(BlockVector3 other) {
        return at(getBlockX - other.getBlockX, getBlockY - other.getBlockY, getBlockZ - other.getBlockZ);
    }
}
