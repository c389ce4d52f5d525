/*
 * Stand-in for WorldEdit: makes edit sessions.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

public class EditSessionFactory {

    /**
     * maxBlocks is not enforced.
     */
    public EditSession getEditSession(World world, int maxBlocks) {
        return new EditSession(world);
    }
}
