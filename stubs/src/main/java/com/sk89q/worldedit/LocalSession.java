/*
 * Stand-in for WorldEdit: one player's selection, whose corners the stand-in server's //pos1 and
 * //pos2 lines set.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

public class LocalSession {

    private World selectionWorld;
    private final BlockVector3[] corners = new BlockVector3[2];

    public synchronized void selectCorner(int index, World world, BlockVector3 point) {
        selectionWorld = world;
        corners[index] = point;
    }

    public synchronized World getSelectionWorld() {
        return selectionWorld;
    }

    /**
     * Unlike WorldEdit, the given world is not checked against the selection's world; the box is
     * simply built in it.
     */
    public synchronized Region getSelection(World world) throws IncompleteRegionException {
        if (corners[0] == null || corners[1] == null) throw new IncompleteRegionException();
        return new CuboidRegion(world, corners[0], corners[1]);
    }
}
