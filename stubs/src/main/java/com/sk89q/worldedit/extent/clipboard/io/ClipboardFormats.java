/*
 * Stand-in for WorldEdit: finds a file's schematic format by its extension.
 */
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;

public final class ClipboardFormats {

    private ClipboardFormats() {
    }

    public static ClipboardFormat findByFile(File file) {
        return file.getName().endsWith(".schem") ? BuiltInClipboardFormat.SPONGE_SCHEMATIC : null;
    }
}
