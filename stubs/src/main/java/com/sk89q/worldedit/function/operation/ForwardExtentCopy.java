/*
 * Stand-in for WorldEdit: copies a region's blocks into a clipboard, each at its offset from the
 * given origin.
 */
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

public class ForwardExtentCopy implements Operation {

    private final EditSession source;
    private final Region region;
    private final Clipboard destination;
    private final BlockVector3 origin;

    public ForwardExtentCopy(EditSession source, Region region, Clipboard destination, BlockVector3 origin) {
        this.source = source;
        this.region = region;
        this.destination = destination;
        this.origin = origin;
    }

    /**
     * The stand-in world holds no entities, so there are none to copy either way.
     */
    public void setCopyingEntities(boolean copyingEntities) {
    }

    @Override
    public void run() {
        destination.forEachOffset(offset -> {
            BlockVector3 point = region.getMinimumPoint().add(offset);
            destination.setBlock(point.subtract(origin), source.getBlock(point));
        });
    }
}
