/*
 * Stand-in for WorldEdit: the .schem format. The stand-in's file is plain text, not the real
 * format: a first line with the size "x y z", then one block name a line, x outermost, z
 * innermost.
 */
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.bukkit.Material;

public enum BuiltInClipboardFormat implements ClipboardFormat {
    SPONGE_SCHEMATIC;

    @Override
    public ClipboardWriter getWriter(OutputStream outputStream) {
        PrintWriter out = new PrintWriter(outputStream, false, StandardCharsets.UTF_8);
        return new ClipboardWriter() {
            @Override
            public void write(Clipboard clipboard) {
                BlockVector3 size = clipboard.getDimensions();
                // Only the size is written, with none of the position or origin the real format
                // stores.
                out.println(size.getBlockX() + " " + size.getBlockY() + " " + size.getBlockZ());
                clipboard.forEachOffset(offset -> out.println(clipboard.getBlock(offset).name()));
            }

            @Override
            public void close() {
                out.close();
            }
        };
    }

    @Override
    public ClipboardReader getReader(InputStream inputStream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        return new ClipboardReader() {
            @Override
            public Clipboard read() throws IOException {
                String[] size = in.readLine().split(" ");
                BlockVector3 last = BlockVector3.at(Integer.parseInt(size[0]) - 1, Integer.parseInt(size[1]) - 1, Integer.parseInt(size[2]) - 1);
                // The region is rebuilt at 0 0 0. Where WorldEdit's reader restores the saved
                // position and origin, this one keeps only the size.
                Clipboard clipboard = new BlockArrayClipboard(new CuboidRegion(null, BlockVector3.at(0, 0, 0), last));
                Iterator<String> names = in.lines().iterator();
                clipboard.forEachOffset(offset -> clipboard.setBlock(offset, Material.valueOf(names.next())));
                return clipboard;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }
}
