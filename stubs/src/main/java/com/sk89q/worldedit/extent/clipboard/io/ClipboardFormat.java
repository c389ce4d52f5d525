/*
 * Stand-in for WorldEdit: a schematic file format.
 */
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ClipboardFormat {

    ClipboardWriter getWriter(OutputStream outputStream) throws IOException;

    ClipboardReader getReader(InputStream inputStream) throws IOException;
}
