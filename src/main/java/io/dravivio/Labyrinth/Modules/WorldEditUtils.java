/*
 * Wraps WorldEdit clipboard and selection calls for a plugin that keeps its structures as Sponge
 * schematic files in a "schematics" folder under its data folder. Saving a player's selection and
 * pasting a schematic are each queued as one main-thread scheduler task, so both return before any
 * file is written or block placed. The other helpers either read a schematic's size or turn a box
 * of block coordinates into Bukkit locations. The box helpers differ in bounds: selection and
 * vector boxes include both corners, while a dimension box counts from a corner and stops one
 * short of each size.
 */
package io.dravivio.Labyrinth.Modules;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.BuiltInClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardWriter;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.session.ClipboardHolder;

import io.dravivio.Labyrinth.Core.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class WorldEditUtils
{
    /**
     * Reports whether "<name>.schem" is present in the schematics folder. It answers false early
     * when the folder itself is absent, and it never creates the folder.
     */
    public static boolean schematicExists(String name)
    {
        String path = Main.instance.getDataFolder() + File.separator + "schematics";
        File folder = new File(path);
        if(!folder.exists())
        {
            return false;
        }
        return new File(Main.instance.getDataFolder() + File.separator + "schematics", name + ".schem").exists();
    }
    
    /**
     * Returns the target file path at once, but the copy and write run in a later main-thread
     * task, so the file may not exist yet when the caller gets the path. Failures inside that task
     * are only printed, never returned to the caller.
     */
    public static String createSchematic(Player player, String name) {
        String path = Main.instance.getDataFolder() + File.separator + "schematics";
        File folder = new File(path);
        if(!folder.exists())
        {
            // Only the last folder level is created; the data folder must already exist for this
            // to succeed.
            folder.mkdir();
        }
        
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            try {
                // Both the world and the region come from the WorldEdit session looked up by the
                // player's name, so the player needs a complete selection when the task runs, not
                // when this method is called.
                com.sk89q.worldedit.world.World world = WorldEdit.getInstance().getSessionManager().findByName(player.getName()).getSelectionWorld();
                Region selection = Objects.requireNonNull(WorldEdit.getInstance().getSessionManager().findByName(player.getName())).getSelection(world);
                
                BlockVector3 maxPoint = selection.getMaximumPoint();
                BlockVector3 minPoint = selection.getMinimumPoint();
                
                // Rebuilds the selection as a cuboid from its corner points, so any selection
                // shape is saved as its full bounding box.
                CuboidRegion region = new CuboidRegion(world, minPoint, maxPoint);
                
                BlockArrayClipboard clipboard = new BlockArrayClipboard(region);
    
                // An edit session with -1 as its block limit reads the world as the copy source;
                // the try-with-resources closes it before the clipboard is written.
                try (EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(region.getWorld(), -1)) {
                    ForwardExtentCopy forwardExtentCopy = new ForwardExtentCopy(
                        editSession, region, clipboard, region.getMinimumPoint()
                    );
    
                    // Only blocks are copied; entities inside the selection are left out of the
                    // schematic.
                    forwardExtentCopy.setCopyingEntities(false);
                    Operations.complete(forwardExtentCopy);
                }
    
                // An existing file with the same name is overwritten.
                try (ClipboardWriter writer = BuiltInClipboardFormat.SPONGE_SCHEMATIC.getWriter(new FileOutputStream(new File(
                    Main.instance.getDataFolder() + File.separator + "schematics", name + ".schem")))) {
                    writer.write(clipboard);
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        });
        return path + File.separator + name + ".schem";
    }
    
    
    /**
     * Lists every block location in the player's WorldEdit selection box, both corners included.
     * For example, min (0,0,0) and max (1,2,3) gives 2*3*4 = 24 locations, in x, then y, then z
     * order. The locations use the player's current Bukkit world, not the selection's world. An
     * incomplete selection throws before the loop, so the list comes back empty.
     */
    public static List<Location> locationsSelected(Player player) {
        List<Location> locations = new ArrayList<>();
        try {
            com.sk89q.worldedit.world.World world;
            
            world = WorldEdit.getInstance().getSessionManager().findByName(player.getName()).getSelectionWorld();
            Region selection = Objects.requireNonNull(WorldEdit.getInstance().getSessionManager().findByName(player.getName())).getSelection(world);
            BlockVector3 maxPoint = selection.getMaximumPoint();
            BlockVector3 minPoint = selection.getMinimumPoint();
            for(int x = minPoint.getBlockX(); x <= maxPoint.getBlockX(); x++) {
                for(int y = minPoint.getBlockY(); y <= maxPoint.getBlockY(); y++) {
                    for(int z = minPoint.getBlockZ(); z <= maxPoint.getBlockZ(); z++) {
                        Location location = new Location(player.getWorld(), x, y, z);
                        locations.add(location);
                    }
                }
            }
            return locations;
            
        } catch(IncompleteRegionException e) {
            e.printStackTrace();
        }
        return locations;
    }
    
    /**
     * Picks the clipboard format from the file itself; the result is null when no format matches.
     */
    private static ClipboardFormat loadSchematic(File file) {
        return ClipboardFormats.findByFile(file);
    }
    
    /**
     * Reads the whole schematic just to return its width, height and length; a read failure is
     * passed to the caller as an IOException.
     */
    public static BlockVector3 getSchematicDimensions(String name) throws IOException {
        File file = new File(Main.instance.getDataFolder() + File.separator + "schematics", name + ".schem");
        ClipboardFormat format = loadSchematic(file);
        try (ClipboardReader reader = format.getReader(new FileInputStream(file))) {
            Clipboard clipboard = reader.read();
            return clipboard.getDimensions();
        }
    }
    
    /**
     * Queues a main-thread task that loads "<name>.schem" and pastes it at the block position of
     * the location. Read or paste errors are only printed.
     */
    public static void pasteSchematic(Location location, String name) {
        File file = new File(Main.instance.getDataFolder() + File.separator + "schematics", name + ".schem");
        
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
            ClipboardFormat format = loadSchematic(file);
            try (ClipboardReader reader = format.getReader(new FileInputStream(file))) {
                Clipboard clipboard = reader.read();
                try (EditSession editSession =
                         WorldEdit.getInstance().getEditSessionFactory().getEditSession(BukkitAdapter.adapt(location.getWorld()), -1)) {
                    // The paste is placed relative to the clipboard's stored origin. Air blocks in
                    // the schematic are skipped, so blocks already in the world at those spots
                    // stay in place.
                    Operation operation = new ClipboardHolder(clipboard)
                        .createPaste(editSession)
                        .to(BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()))
                        .ignoreAirBlocks(true)
                        .build();
                    Operations.complete(operation);
                    // Flushes the queued block changes to the world before the session is closed.
                    editSession.flushSession();
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        });
    }
    
    /**
     * Builds locations for every block between the two corners, both included. Each corner
     * coordinate must be no greater than the matching one in maxPoint, or that axis produces
     * nothing. The world is looked up by name for every location.
     */
    public static List<Location> cycleWithVectors(BlockVector3 minPoint, BlockVector3 maxPoint, String world) {
        List<Location> locations = new ArrayList<>();
        for(int x = minPoint.getBlockX(); x <= maxPoint.getBlockX(); x++) {
            for(int y = minPoint.getBlockY(); y <= maxPoint.getBlockY(); y++) {
                for(int z = minPoint.getBlockZ(); z <= maxPoint.getBlockZ(); z++) {
                    Location location = new Location(Bukkit.getWorld(world), x, y, z);
                    locations.add(location);
                }
            }
        }
        return locations;
    }
    
    /**
     * Walks a box that starts at the corner block and spans dimensions blocks on each axis, one
     * short of each size. A 3x2x1 size visits offsets 0..2, 0..1 and 0, which is six blocks. It
     * keeps only the blocks that are not air and not in the whitelist. Whitelist entries match by
     * Location equality, so they must hold the same world and whole-block coordinates as the
     * locations built here.
     */
    public static List<Location> cycleWithDimensions(Location angleLocation, BlockVector3 dimensions, ArrayList<Location> whitelist) {
        int x = dimensions.getBlockX();
        int y = dimensions.getBlockY();
        int z = dimensions.getBlockZ();
        List<Location> locations = new ArrayList<>();
        for(int x1 = 0; x1 < x; x1++) {
            for(int y1 = 0; y1 < y; y1++) {
                for(int z1 = 0; z1 < z; z1++) {
                    // A fresh copy snapped to block coordinates is made for each offset, so add()
                    // never moves the corner location itself.
                    Location location = new Location(angleLocation.getWorld(), angleLocation.getBlockX(), angleLocation.getBlockY(), angleLocation.getBlockZ());
                    location.add(x1, y1, z1);
                    if(!whitelist.contains(location) && location.getBlock().getType() != Material.AIR) {
                        locations.add(location);
                    }
                    
                }
            }
        }
        return locations;
    }
}
