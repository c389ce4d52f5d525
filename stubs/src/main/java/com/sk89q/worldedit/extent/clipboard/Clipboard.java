/*
 * Stand-in for WorldEdit: a box of copied blocks, addressed by their offset from its minimum
 * corner.
 */
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;

import java.util.function.Consumer;

import org.bukkit.Material;

public interface Clipboard {

    BlockVector3 getDimensions();

    Material getBlock(BlockVector3 offset);

    void setBlock(BlockVector3 offset, Material material);

    default void forEachOffset(Consumer<BlockVector3> action) {
        BlockVector3 size = getDimensions();
        for (int x = 0; x < size.getBlockX(); x++)
            for (int y = 0; y < size.getBlockY(); y++)
                for (int z = 0; z < size.getBlockZ(); z++)
                    action.accept(BlockVector3.at(x, y, z));
    }
}
