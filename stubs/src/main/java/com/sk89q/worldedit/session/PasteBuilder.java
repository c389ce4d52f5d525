/*
 * Stand-in for WorldEdit: builds the operation that lays a clipboard's blocks with its minimum
 * corner at the target point.
 */
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;

import org.bukkit.Material;

public class PasteBuilder {

    private final Clipboard clipboard;
    private final EditSession editSession;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(Clipboard clipboard, EditSession editSession) {
        this.clipboard = clipboard;
        this.editSession = editSession;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    public Operation build() {
        // The minimum corner lands on the target here, whereas WorldEdit places the clipboard's
        // origin there.
        return () -> clipboard.forEachOffset(offset -> {
            Material material = clipboard.getBlock(offset);
            if (!(ignoreAirBlocks && material == Material.AIR)) editSession.setBlock(to.add(offset), material);
        });
    }
}
