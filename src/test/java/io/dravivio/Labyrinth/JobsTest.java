/*
 * Drives the plug-in end to end through typed commands, then checks the world's blocks, the
 * Main.labyrinths map and the database tables. Most tests begin with pluginServer.create, which
 * returns the labyrinth with its save finished, as create() asserts. They then search command
 * replies for message text. Settings are changed by writing config.yml through saveSection and
 * then running /labyrinth reload, because only a reload builds a new ConfigGestion and rebuilds
 * each labyrinth. Where a result appears only after later ticks, ticks are advanced by hand.
 */
package io.dravivio.Labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldedit.math.BlockVector3;

import io.dravivio.Labyrinth.Commands.Commands;
import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;
import io.dravivio.Labyrinth.Modules.WorldEditUtils;
import io.dravivio.Labyrinth.Utils.CustomLootTable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

/**
 * One test a job, through the plug-in as Main joins it on the server stand-in.
 */
class JobsTest extends ServerTest {

    /**
     * Any wall block may hold either of these, so checks test membership rather than one material.
     */
    private static final Set<Material> WALLS = Set.of(Material.STONE_BRICKS, Material.MOSSY_STONE_BRICKS);

    /**
     * Empties the backup folder so the next enable, by restart or reload, leaves exactly one
     * backup file to inspect.
     */
    private void deleteBackups() {
        for (File file : new File(pluginServer.dataFolder(), "backup").listFiles()) file.delete();
    }

    @Test
    void startAndStop() throws Exception {
        assertTrue(new File(pluginServer.dataFolder(), "config.yml").exists());
        assertEquals("STONE_PRESSURE_PLATE", Main.instance.getConfigGestion().getEndLocationMaterial());
        assertTrue(pluginServer.server.getPluginCommand("labyrinth").getExecutor() instanceof Commands);
        pluginServer.create("lab", 5, 5);
        assertEquals(1, pluginServer.rows("Labirinto"));
        deleteBackups();
        pluginServer.restart();
        assertTrue(Main.labyrinths.containsKey("lab"));
        File[] backups = new File(pluginServer.dataFolder(), "backup").listFiles();
        assertEquals(1, backups.length);
        assertTrue(Files.readString(backups[0].toPath()).contains("lab:"));
        pluginServer.server.stop();
        assertNull(Main.db.getConnection());
    }

    @Test
    void help() {
        // Both the bare command and an unknown subcommand fall back to the same help text.
        for (String line : List.of("/labyrinth", "/labyrinth nothing")) {
            String out = pluginServer.run(line);
            assertTrue(out.contains("Version 1.0"), out);
            assertTrue(out.contains("/labyrinth create <name>"), out);
            assertTrue(out.contains("/labyrinth wall add|remove"), out);
        }
    }

    @Test
    void create() throws Exception {
        // The second argument of type is a height offset from the stored location; a wall fills
        // offsets 0 to 2 and leaves 3 empty, so walls here are three blocks high.
        Labyrinth lab = pluginServer.create("lab", 9, 9);
        assertFalse(lab.isSaving());
        for (CustomLocation location : lab.getLocations()) {
            switch (location.getType()) {
                case "WALLS" -> {
                    for (int k = 0; k < 3; k++) assertTrue(WALLS.contains(pluginServer.type(location, k)));
                    assertEquals(Material.AIR, pluginServer.type(location, 3));
                }
                case "GROUNDS" -> assertEquals(Material.GRASS_BLOCK, pluginServer.type(location, 0));
                case "ENDS" -> assertEquals(Material.STONE_PRESSURE_PLATE, pluginServer.type(location, 0));
                case "CHEST" -> assertNotNull(((Chest) pluginServer.block(location.getX(), location.getY(), location.getZ()).getState()).getLootTable());
                default -> assertEquals(Material.AIR, pluginServer.type(location, 0));
            }
        }
        // For a 9 by 9 labyrinth this is 241 stored locations, and the Locations table must hold
        // the same number of rows.
        assertEquals(11 * 11 * 2 - 1, lab.getLocations().size());
        assertEquals(1, lab.getStartLocations().size());
        // Creating leaves the player at Y 68, four above 64.
        assertEquals(64 + 4, pluginServer.server.getPlayer().getLocation().getY());
        // The console output of the creation carries the legend line for starts and ends.
        assertTrue(String.join("\n", pluginServer.server.getOutput()).contains("S=start, E=end"));
        assertEquals(lab.getLocations().size(), pluginServer.rows("Locations"));
    }

    @Test
    void createRefusesBadArguments() {
        // After the name come two sizes, a height and a value that must be even. Each bad form is
        // refused, and the last check shows none of the refused commands added a labyrinth.
        pluginServer.create("lab", 5, 5);
        // The expected reply shows that this form of the line reaches create from a sender that is
        // not a player.
        assertTrue(pluginServer.run("labyrinth create other 5 5 3 2").contains("Only a player"));
        assertTrue(pluginServer.run("/labyrinth create other 5 5 3").contains("/labyrinth create <name>"));
        assertTrue(pluginServer.run("/labyrinth create other 5 five 3 2").contains("/labyrinth create <name>"));
        assertTrue(pluginServer.run("/labyrinth create other 2 5 3 2").contains("at least 3 by 3"));
        assertTrue(pluginServer.run("/labyrinth create other 5 5 3 3").contains("must be even"));
        assertTrue(pluginServer.run("/labyrinth create other 5 5 0 2").contains("height must be"));
        // A name already in Main.labyrinths is refused even with valid sizes.
        assertTrue(pluginServer.run("/labyrinth create lab 5 5 3 2").contains("exists already"));
        assertEquals(Set.of("lab"), Main.labyrinths.keySet());
    }

    @Test
    void editsWaitUntilSaved() {
        // runLine and a single tick start the build without waiting for it, so the labyrinth is
        // caught while isSaving is still true.
        pluginServer.server.runLine("/labyrinth create lab 5 5 3 2");
        pluginServer.server.ticks(1);
        Labyrinth lab = Main.labyrinths.get("lab");
        assertTrue(lab.isSaving());
        // While saving, adding a start returns false, and modify answers as if the labyrinth did
        // not exist.
        assertFalse(lab.addStartLocation(new Location(null, 1, 64, 1)));
        assertTrue(pluginServer.run("/labyrinth modify lab wallMaterial COBBLESTONE.1").contains("No such labyrinth, or it is still being saved."));
        // By this check the save has finished.
        assertFalse(lab.isSaving());
    }

    @Test
    void list() {
        pluginServer.create("one", 5, 5);
        pluginServer.create("two", 5, 5);
        String out = pluginServer.run("labyrinth list");
        assertTrue(out.contains("one") && out.contains("two"), out);
    }

    @Test
    void modify() throws Exception {
        Labyrinth lab = pluginServer.create("lab", 7, 5);
        // Material entries are NAME.weight joined by commas. The unknown name and the non-numeric
        // weight are each reported, while the valid COBBLESTONE entry is still applied, as the
        // wall check below shows.
        String out = pluginServer.run("/labyrinth modify lab wallMaterial NOPE.1,COBBLESTONE.2,STONE.x");
        assertTrue(out.contains("No such block material.") && out.contains("must be a whole number"), out);
        pluginServer.run("/labyrinth modify lab groundMaterial DIRT.1");
        for (CustomLocation location : lab.getLocations()) {
            if (location.getType().equals("WALLS")) assertEquals(Material.COBBLESTONE, pluginServer.type(location, 2));
            if (location.getType().equals("GROUNDS")) assertEquals(Material.DIRT, pluginServer.type(location, 0));
        }
        // regenerate puts a new labyrinth object of equal size under the same name, and its
        // database rows are rewritten to match its new locations.
        pluginServer.run("/labyrinth modify lab regenerate");
        Labyrinth regenerated = Main.labyrinths.get("lab");
        assertNotSame(lab, regenerated);
        assertEquals(lab.getNbX(), regenerated.getNbX());
        assertEquals(lab.getNbY(), regenerated.getNbY());
        assertFalse(regenerated.isSaving());
        assertEquals(regenerated.getLocations().size(), Main.db.getAllLocationsWithLabyrinthName("lab").size());
        assertEquals(regenerated.getLocations().size(), pluginServer.rows("Locations"));
    }

    @Test
    void reload() {
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        // saveSection changes config.yml on disk, but only the reload builds a ConfigGestion that
        // returns the new value; the reload also rebuilds each labyrinth as a fresh object with
        // saving finished.
        Main.instance.getConfigGestion().saveSection("Configuration.ResolveMaterial", "GOLD_BLOCK");
        assertTrue(pluginServer.run("/labyrinth reload").contains("Reloaded!"));
        assertEquals("GOLD_BLOCK", Main.instance.getConfigGestion().getResolveMaterial());
        assertNotSame(lab, Main.labyrinths.get("lab"));
        assertFalse(Main.labyrinths.get("lab").isSaving());
    }

    @Test
    void remove() throws Exception {
        // Removal clears offsets 0 to 2 of every stored location and deletes the rows in all three
        // tables, so their summed count is zero.
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        assertTrue(pluginServer.run("/labyrinth remove lab").contains("Labyrinth removed."));
        for (CustomLocation location : lab.getLocations()) {
            for (int k = 0; k < 3; k++) assertEquals(Material.AIR, pluginServer.type(location, k));
        }
        assertNull(Main.db.getLabyrinthWithName("lab"));
        assertEquals(0, pluginServer.rows("Locations") + pluginServer.rows("Cases") + pluginServer.rows("Labirinto"));
        assertFalse(pluginServer.run("/labyrinth list").contains("lab"));
    }

    @Test
    void removeChestStartEnd() {
        Labyrinth lab = pluginServer.create("lab", 9, 9);
        // Chests are listed and removed by index; the last index is used, so its reply line can be
        // matched by its X coordinate.
        int chests = lab.getChestLocations().size();
        Location chest = lab.getChestLocations().get(chests - 1);
        assertTrue(pluginServer.run("/labyrinth remove lab chest").contains(" " + (chests - 1) + ":  World: world X: " + chest.getBlockX()));
        pluginServer.run("/labyrinth remove lab chest " + (chests - 1));
        assertEquals(Material.AIR, chest.getBlock().getType());
        assertEquals(chests - 1, lab.getChestLocations().size());
        // The removed chest's row is kept with its type turned to AIRS, found through
        // CustomLocation.equals against the Bukkit Location.
        CustomLocation stored = Main.db.getAllLocationsWithLabyrinthName("lab").stream().filter(location -> location.equals(chest)).findFirst().orElseThrow();
        assertEquals("AIRS", stored.getType());

        // The labyrinth holds one start and one end, and the last of either cannot be removed. A
        // second start is added at an air cell first, so removing index 0 leaves only the new one.
        assertTrue(pluginServer.run("/labyrinth remove lab start 0").contains("The last start cannot be removed."));
        assertTrue(pluginServer.run("/labyrinth remove lab end 0").contains("The last end cannot be removed."));
        CustomLocation air = pluginServer.first(lab, "AIRS");
        pluginServer.run("tp " + air.getX() + " " + air.getY() + " " + air.getZ());
        pluginServer.run("/labyrinth set start lab");
        assertTrue(pluginServer.run("/labyrinth remove lab start 0").contains("Start removed."));
        assertEquals(List.of(new Location(pluginServer.server.getWorld("world"), air.getX(), air.getY(), air.getZ())), lab.getStartLocations());
        // The stored start string is world:x:y:z with a trailing slash, the form Main.toLocations
        // reads back.
        assertEquals("world:" + air.getX() + ":" + air.getY() + ":" + air.getZ() + "/", Main.db.getLabyrinthWithName("lab").getStartLocation());
    }

    @Test
    void resolve() {
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        Location start = lab.getStartLocations().get(0);
        // Solving from start 0 succeeds and puts GLOWSTONE at the start block; after 100 ticks
        // plus one per stored location, that block is air again.
        assertTrue(pluginServer.run("/labyrinth resolve lab 0").contains("The labyrinth can be solved."));
        assertEquals(Material.GLOWSTONE, start.getBlock().getType());
        pluginServer.server.ticks(100 + lab.getLocations().size());
        assertEquals(Material.AIR, start.getBlock().getType());
        // An index past the only start, 7 here, is answered with the list of starts instead.
        assertTrue(pluginServer.run("/labyrinth resolve lab 7").contains("Starts:"));
    }

    @Test
    void restore() {
        pluginServer.create("lab", 5, 5);
        // A file name that does not exist only gets the usage line, and the labyrinth is
        // untouched.
        assertTrue(pluginServer.run("/labyrinth restore nope.yml").contains("/labyrinth restore [file]"));
        assertNotNull(Main.db.getLabyrinthWithName("lab"));
        // Clearing the folder and reloading leaves one backup, taken while lab still exists; that
        // file is restored after lab is removed.
        deleteBackups();
        pluginServer.run("/labyrinth reload");
        String name = new File(pluginServer.dataFolder(), "backup").list()[0];
        pluginServer.run("/labyrinth remove lab");
        List<String> told = new ArrayList<>();
        // A sender without permissions, used to check that restore is refused and brings nothing
        // back.
        CommandSender guest = new CommandSender() {
            public void sendMessage(String message) {
                told.add(message);
            }

            public String getName() {
                return "Guest";
            }

            public boolean hasPermission(String permission) {
                return false;
            }
        };
        pluginServer.server.dispatchCommand(guest, "labyrinth restore " + name);
        pluginServer.server.ticks(5);
        assertTrue(told.toString().contains("You may not use this command."), told.toString());
        assertFalse(Main.labyrinths.containsKey("lab"));
        // Without a file name, restore lists the backup files, each after a dash.
        assertTrue(pluginServer.run("/labyrinth restore").contains("- " + name));
        assertTrue(pluginServer.run("/labyrinth restore " + name).contains("Backup restored."));
        Labyrinth restored = Main.labyrinths.get("lab");
        // The sizes sum to 14, which for a 5 by 5 labyrinth fits nbX and nbY of 7 each, the size
        // plus 2 that Main's loader relies on.
        assertEquals(11, restored.getNbX() + restored.getNbY() - 3);
        assertEquals(1, restored.getStartLocations().size());
        // 7 * 7 * 2 - 1 is 97 rows, the same rule as the 9 by 9 count in create().
        assertEquals(7 * 7 * 2 - 1, Main.db.getAllLocationsWithLabyrinthName("lab").size());
    }

    @Test
    void walls() {
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        // wall add waits for a placed block. Placing DIRT in an air cell turns the whole column,
        // offsets 0 to 2, into wall material and changes the held CustomLocation's type to WALLS
        // in place.
        CustomLocation air = pluginServer.first(lab, "AIRS");
        assertTrue(pluginServer.run("/labyrinth wall add").contains("Place a block"));
        assertTrue(pluginServer.run("place " + air.getX() + " " + air.getY() + " " + air.getZ() + " DIRT").contains("Wall added."));
        pluginServer.server.ticks(2);
        for (int k = 0; k < 3; k++) assertTrue(WALLS.contains(pluginServer.type(air, k)));
        assertEquals("WALLS", air.getType());

        pluginServer.run("/labyrinth wall remove");
        // wall remove acts on a clicked block; clicking the top block, at offset 2, clears the
        // whole column.
        assertTrue(pluginServer.run("click " + air.getX() + " " + (air.getY() + 2) + " " + air.getZ()).contains("Wall removed."));
        pluginServer.server.ticks(2);
        for (int k = 0; k < 3; k++) assertEquals(Material.AIR, pluginServer.type(air, k));
        pluginServer.run("/labyrinth wall add");
        // Placing or clicking at offset 1 reaches the same column, so any height of the cell
        // selects it.
        pluginServer.run("place " + air.getX() + " " + (air.getY() + 1) + " " + air.getZ() + " DIRT");
        assertTrue(WALLS.contains(pluginServer.type(air, 1)));
        pluginServer.run("/labyrinth wall remove");
        pluginServer.run("click " + air.getX() + " " + (air.getY() + 1) + " " + air.getZ());

        // With the WorldEdit hook on after a reload, wall add takes the region selected from pos1
        // to pos2 instead of waiting for a placed block.
        Main.instance.getConfigGestion().saveSection("Configuration.Hooks.WorldEdit", true);
        pluginServer.run("/labyrinth reload");
        pluginServer.run("//pos1 " + air.getX() + " " + air.getY() + " " + air.getZ());
        pluginServer.run("//pos2 " + air.getX() + " " + (air.getY() + 2) + " " + air.getZ());
        assertTrue(pluginServer.run("/labyrinth wall add").contains("Wall added."));
        for (int k = 0; k < 3; k++) assertTrue(WALLS.contains(pluginServer.type(air, k)));
        // With GOLD_BLOCK as the only wall material, every wall block turns gold, yet only offsets
        // 0 to 2 change, not the block below or the one above.
        pluginServer.run("/labyrinth modify lab wallMaterial GOLD_BLOCK.100");
        assertEquals(Material.GOLD_BLOCK, pluginServer.type(air, 2));
        assertFalse(Material.GOLD_BLOCK == pluginServer.type(air, -1) || Material.GOLD_BLOCK == pluginServer.type(air, 3));
        pluginServer.run("/labyrinth wall remove");
        // Once the column is removed, the ground material reaches the cell: DIRT at offset -1 and
        // air at 0 to 2.
        pluginServer.run("/labyrinth modify lab groundMaterial DIRT.100");
        assertEquals(List.of(Material.DIRT, Material.AIR, Material.AIR, Material.AIR), List.of(pluginServer.type(air, -1), pluginServer.type(air, 0), pluginServer.type(air, 1), pluginServer.type(air, 2)));
    }

    @Test
    void schematic() {
        // schematic is refused until the WorldEdit hook is switched on and reloaded. The file is
        // saved in schematics as name.schem, and saving the same name again is refused.
        assertTrue(pluginServer.run("/labyrinth schematic s").contains("The WorldEdit hook is disabled."));
        Main.instance.getConfigGestion().saveSection("Configuration.Hooks.WorldEdit", true);
        pluginServer.run("/labyrinth reload");
        pluginServer.run("//pos1 0 64 0");
        pluginServer.run("//pos2 2 65 2");
        assertTrue(pluginServer.run("/labyrinth schematic s").contains("Schematic saved as"));
        assertTrue(new File(pluginServer.dataFolder(), "schematics/s.schem").exists());
        assertTrue(pluginServer.run("/labyrinth schematic s").contains("A schematic with that name exists already."));
    }

    @Test
    void start() {
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        // Without a name, start lists labyrinths; with a name only, it lists the starts by index.
        // With an index or random, it teleports the player to the block's centre, with X and Z
        // plus 0.5. With a single start, random can only pick index 0, so all three runs land in
        // the same place.
        assertTrue(pluginServer.run("/labyrinth start").contains("lab"));
        Location start = lab.getStartLocations().get(0);
        assertTrue(pluginServer.run("/labyrinth start lab").contains(" 0:  World: world X: " + start.getBlockX()));
        for (String index : List.of("0", "0", "random")) {
            pluginServer.run("/labyrinth start lab " + index);
            assertEquals(start.clone().add(0.5, 0, 0.5), pluginServer.server.getPlayer().getLocation());
        }
    }

    @Test
    void set() {
        Labyrinth lab = pluginServer.create("lab", 9, 9);
        List<CustomLocation> airs = lab.getLocations().stream().filter(location -> location.getType().equals("AIRS")).toList();
        CustomLocation end = airs.get(0), start = airs.get(1), chest = airs.get(2);
        // Each set command acts at the player's position, so the player is moved to a different
        // air cell before each one.
        pluginServer.run("tp " + end.getX() + " " + end.getY() + " " + end.getZ());
        assertTrue(pluginServer.run("/labyrinth set end lab").contains("The labyrinth can be solved."));
        assertEquals(Material.STONE_PRESSURE_PLATE, pluginServer.type(end, 0));
        // The stored end string ends with the Z coordinate and a slash.
        assertTrue(Main.db.getLabyrinthWithName("lab").getEndLocation().endsWith(":" + end.getZ() + "/"));
        pluginServer.run("tp " + start.getX() + " " + start.getY() + " " + start.getZ());
        pluginServer.run("/labyrinth set start lab");
        assertEquals(2, lab.getStartLocations().size());
        pluginServer.run("tp " + chest.getX() + " " + chest.getY() + " " + chest.getZ());
        pluginServer.run("/labyrinth set chest lab");
        assertEquals(Material.CHEST, pluginServer.type(chest, 0));
        // This passes because chest is the CustomLocation object held in lab.getLocations, changed
        // in place to CHEST.
        assertEquals("CHEST", chest.getType());
        // The player is lifted onto the new chest, one block above its cell.
        assertEquals(chest.getY() + 1, pluginServer.server.getPlayer().getLocation().getY());
        // After the solving display has had time to end, the end plate and the chest remain.
        pluginServer.server.ticks(100 + lab.getLocations().size());
        assertEquals(Material.STONE_PRESSURE_PLATE, pluginServer.type(end, 0));
        assertEquals(Material.CHEST, pluginServer.type(chest, 0));

        // Outside the labyrinth, set start fails the solvability check and set chest is refused,
        // and the start count stays at 2.
        pluginServer.run("tp 40 64 40");
        assertTrue(pluginServer.run("/labyrinth set start lab").contains("cannot be solved from here"));
        assertTrue(pluginServer.run("/labyrinth set chest lab").contains("A chest cannot go here."));
        assertEquals(2, lab.getStartLocations().size());
    }

    @Test
    void endReward() {
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        Location end = lab.getEndLocations().get(0);
        String at = end.getBlockX() + " " + end.getBlockY() + " " + end.getBlockZ();
        // Only stepping onto the end plate runs the rewards, shown as the dispatched console
        // command with the player's name filled in; a click there or a step elsewhere runs
        // nothing.
        assertFalse(pluginServer.run("click " + at).contains("dispatched"));
        assertTrue(pluginServer.run("step " + at).contains("dispatched: give Player diamond 1"));
        assertFalse(pluginServer.run("step 40 64 40").contains("dispatched"));
    }

    @Test
    void restart() throws Exception {
        // A wall added by placing a block must survive a restart as a WALLS row. The loaded
        // labyrinth must teleport to the same start and still reward at its end, and removing it
        // afterwards clears the added wall block.
        Labyrinth lab = pluginServer.create("lab", 5, 5);
        CustomLocation air = pluginServer.first(lab, "AIRS");
        pluginServer.run("/labyrinth wall add");
        pluginServer.run("place " + air.getX() + " " + air.getY() + " " + air.getZ() + " DIRT");
        pluginServer.restart();
        Labyrinth loaded = Main.labyrinths.get("lab");
        assertEquals(lab.getNbX(), loaded.getNbX());
        assertEquals(List.of("WALLS"), Main.db.getAllLocationsWithLabyrinthName("lab").stream().filter(location -> location.equals(air)).map(CustomLocation::getType).toList());
        pluginServer.run("/labyrinth start lab 0");
        assertEquals(lab.getStartLocations().get(0).getBlockX(), pluginServer.server.getPlayer().getLocation().getBlockX());
        Location end = loaded.getEndLocations().get(0);
        assertTrue(pluginServer.run("step " + end.getBlockX() + " " + end.getBlockY() + " " + end.getBlockZ()).contains("dispatched"));
        assertTrue(pluginServer.run("/labyrinth remove lab").contains("Labyrinth removed."));
        assertEquals(Material.AIR, pluginServer.type(air, 1));
    }

    @Test
    void worldEditUtils() throws Exception {
        Player player = pluginServer.server.getPlayer();
        World world = pluginServer.server.getWorld("world");
        pluginServer.block(0, 64, 0).setType(Material.STONE);
        pluginServer.block(1, 65, 2).setType(Material.DIRT);
        // The corners are given high first, yet the selection spans 2 by 2 by 3, 12 blocks, so
        // corner order does not matter.
        pluginServer.run("//pos1 1 65 2");
        pluginServer.run("//pos2 0 64 0");
        assertEquals(2 * 2 * 3, WorldEditUtils.locationsSelected(player).size());
        assertFalse(WorldEditUtils.schematicExists("s"));
        WorldEditUtils.createSchematic(player, "s");
        pluginServer.server.ticks(1);
        assertTrue(WorldEditUtils.schematicExists("s"));
        // Dimensions are X, Y, Z: 2 wide, 2 high and 3 deep for corners (0,64,0) and (1,65,2).
        assertEquals(BlockVector3.at(2, 2, 3), WorldEditUtils.getSchematicDimensions("s"));
        pluginServer.block(11, 70, 10).setType(Material.GOLD_BLOCK);
        // The low corner lands at the paste point: stone from (0,64,0) goes to (10,70,10) and dirt
        // from (1,65,2) to (11,71,12). The gold block at (11,70,10), air in the schematic, stays
        // in place.
        WorldEditUtils.pasteSchematic(new Location(world, 10, 70, 10), "s");
        pluginServer.server.ticks(1);
        assertEquals(Material.STONE, pluginServer.block(10, 70, 10).getType());
        assertEquals(Material.DIRT, pluginServer.block(11, 71, 12).getType());
        assertEquals(Material.GOLD_BLOCK, pluginServer.block(11, 70, 10).getType());
        // Both corners are inclusive: 2 times 2 times 3 gives 12 locations.
        assertEquals(12, WorldEditUtils.cycleWithVectors(BlockVector3.at(10, 70, 10), BlockVector3.at(11, 71, 12), "world").size());
        // The result holds only the two non-air blocks, in this order; the gold block whose
        // location is passed in the list is absent though it is solid.
        List<Location> solid = WorldEditUtils.cycleWithDimensions(new Location(world, 10, 70, 10), BlockVector3.at(2, 2, 3), new ArrayList<>(List.of(new Location(world, 11, 70, 10))));
        assertEquals(List.of(new Location(world, 10, 70, 10), new Location(world, 11, 71, 12)), solid);
    }

    @Test
    void customLootTable() throws Exception {
        // The table draws 4 to 6 entries, diamonds three times as often as each other entry, with
        // amounts from 2 to 5. Enchantments are name:level and lower-case names are accepted; the
        // unknown name and the entry without a level leave no enchantment on the book.
        Files.writeString(new File(pluginServer.dataFolder(), "loot.yml").toPath(), """
                minCount: 4
                maxCount: 6
                Loot:
                  DIAMOND: {weight: 3, amount: 2-5}
                  ENCHANTED_BOOK: {weight: 1, enchantments: ["sharpness:5", "NOPE:1", "UNBREAKING"]}
                  IRON_SWORD: {weight: 1, enchantments: ["PROTECTION:7"]}
                """);
        CustomLootTable table = new CustomLootTable("loot.yml");
        // Seed 3 makes the draw repeatable, which the later check that a diamond was seen relies
        // on.
        Collection<ItemStack> items = table.populateLoot(new Random(3), null);
        assertTrue(items.size() >= 4 && items.size() <= 6, items.toString());
        Set<Material> seen = new HashSet<>();
        for (ItemStack item : items) {
            seen.add(item.getType());
            switch (item.getType()) {
                case DIAMOND -> assertTrue(item.getAmount() >= 2 && item.getAmount() <= 5);
                case ENCHANTED_BOOK -> assertEquals(Map.of(Enchantment.SHARPNESS, 5), ((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants());
                // The sword carries PROTECTION at level 7, exactly as written.
                default -> assertEquals(Map.of(Enchantment.PROTECTION, 7), item.getEnchantments());
            }
        }
        assertTrue(seen.contains(Material.DIAMOND));
        Inventory inventory = new Inventory(5);
        // At most 5 items fit in the 5-slot inventory, so the 4 to 6 drawn yield 4 or 5 filled
        // slots.
        table.fillInventory(inventory, new Random(3), null);
        long filled = Arrays.stream(inventory.getContents()).filter(Objects::nonNull).count();
        assertTrue(filled >= 4 && filled <= 5, "" + filled);
    }
}
