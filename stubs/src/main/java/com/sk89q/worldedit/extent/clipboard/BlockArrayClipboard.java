/*
 * Stand-in for WorldEdit: a clipboard the size of a region, all AIR until blocks are copied in.
 */
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

import java.util.Arrays;

import org.bukkit.Material;

public class BlockArrayClipboard implements Clipboard {

    private final BlockVector3 dimensions;
    private final Material[] blocks;

    public BlockArrayClipboard(Region region) {
        dimensions = region.getMaximumPoint().subtract(region.getMinimumPoint()).add(BlockVector3.at(1, 1, 1));
        blocks = new Material[dimensions.getBlockX() * dimensions.getBlockY() * dimensions.getBlockZ()];
        Arrays.fill(blocks, Material.AIR);
    }

    /**
     * Takes an offset from the minimum corner, whereas WorldEdit's clipboard is addressed by
     * positions in the region's own coordinates.
     */
    private int index(BlockVector3 offset) {
        return (offset.getBlockX() * dimensions.getBlockY() + offset.getBlockY()) * dimensions.getBlockZ() + offset.getBlockZ();
    }

    @Override
    public BlockVector3 getDimensions() {
        return dimensions;
    }

    @Override
    public Material getBlock(BlockVector3 offset) {
        return blocks[index(offset)];
    }

    @Override
    public void setBlock(BlockVector3 offset, Material material) {
        blocks[index(offset)] = material;
    }
}
