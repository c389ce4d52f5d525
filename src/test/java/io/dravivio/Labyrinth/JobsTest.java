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

    private static final Set<Material> WALLS = Set.of(Material.STONE_BRICKS, Material.MOSSY_STONE_BRICKS);

    private void deleteBackups() {
        for (File file : new File(h.dataFolder(), "backup").listFiles()) file.delete();
    }

    @Test
    void startAndStop() throws Exception {
        assertTrue(new File(h.dataFolder(), "config.yml").exists());
        assertEquals("STONE_PRESSURE_PLATE", Main.instance.getConfigGestion().getEndLocationMaterial());
        assertTrue(h.server.getPluginCommand("labyrinth").getExecutor() instanceof Commands);
        h.create("lab", 5, 5);
        assertEquals(1, h.rows("Labirinto"));
        deleteBackups();
        h.restart();
        assertTrue(Main.labyrinths.containsKey("lab"));
        File[] backups = new File(h.dataFolder(), "backup").listFiles();
        assertEquals(1, backups.length);
        assertTrue(Files.readString(backups[0].toPath()).contains("lab:"));
        h.server.stop();
        assertNull(Main.db.getConnection());
    }

    @Test
    void help() {
        for (String line : List.of("/labyrinth", "/labyrinth nothing")) {
            String out = h.run(line);
            assertTrue(out.contains("Version 1.0"), out);
            assertTrue(out.contains("/labyrinth create <name>"), out);
            assertTrue(out.contains("/labyrinth wall add|remove"), out);
        }
    }

    @Test
    void create() throws Exception {
        Labyrinth lab = h.create("lab", 9, 9);
        assertFalse(lab.isSaving());
        for (CustomLocation location : lab.getLocations()) {
            switch (location.getType()) {
                case "WALLS" -> {
                    for (int k = 0; k < 3; k++) assertTrue(WALLS.contains(h.type(location, k)));
                    assertEquals(Material.AIR, h.type(location, 3));
                }
                case "GROUNDS" -> assertEquals(Material.GRASS_BLOCK, h.type(location, 0));
                case "ENDS" -> assertEquals(Material.STONE_PRESSURE_PLATE, h.type(location, 0));
                case "CHEST" -> assertNotNull(((Chest) h.block(location.getX(), location.getY(), location.getZ()).getState()).getLootTable());
                default -> assertEquals(Material.AIR, h.type(location, 0));
            }
        }
        assertEquals(11 * 11 * 2 - 1, lab.getLocations().size());
        assertEquals(1, lab.getStartLocations().size());
        assertEquals(64 + 4, h.server.getPlayer().getLocation().getY());
        assertTrue(String.join("\n", h.server.getOutput()).contains("S=start, E=end"));
        assertEquals(lab.getLocations().size(), h.rows("Locations"));
    }

    @Test
    void createRefusesBadArguments() {
        h.create("lab", 5, 5);
        assertTrue(h.run("labyrinth create other 5 5 3 2").contains("Only a player"));
        assertTrue(h.run("/labyrinth create other 5 5 3").contains("/labyrinth create <name>"));
        assertTrue(h.run("/labyrinth create other 5 five 3 2").contains("/labyrinth create <name>"));
        assertTrue(h.run("/labyrinth create other 2 5 3 2").contains("at least 3 by 3"));
        assertTrue(h.run("/labyrinth create other 5 5 3 3").contains("must be even"));
        assertTrue(h.run("/labyrinth create other 5 5 0 2").contains("height must be"));
        assertTrue(h.run("/labyrinth create lab 5 5 3 2").contains("exists already"));
        assertEquals(Set.of("lab"), Main.labyrinths.keySet());
    }

    @Test
    void editsWaitUntilSaved() {
        h.server.runLine("/labyrinth create lab 5 5 3 2");
        h.server.ticks(1);
        Labyrinth lab = Main.labyrinths.get("lab");
        assertTrue(lab.isSaving());
        assertFalse(lab.addStartLocation(new Location(null, 1, 64, 1)));
        assertTrue(h.run("/labyrinth modify lab wallMaterial COBBLESTONE.1").contains("No such labyrinth, or it is still being saved."));
        assertFalse(lab.isSaving());
    }

    @Test
    void list() {
        h.create("one", 5, 5);
        h.create("two", 5, 5);
        String out = h.run("labyrinth list");
        assertTrue(out.contains("one") && out.contains("two"), out);
    }

    @Test
    void modify() throws Exception {
        Labyrinth lab = h.create("lab", 7, 5);
        String out = h.run("/labyrinth modify lab wallMaterial NOPE.1,COBBLESTONE.2,STONE.x");
        assertTrue(out.contains("No such block material.") && out.contains("must be a whole number"), out);
        h.run("/labyrinth modify lab groundMaterial DIRT.1");
        for (CustomLocation location : lab.getLocations()) {
            if (location.getType().equals("WALLS")) assertEquals(Material.COBBLESTONE, h.type(location, 2));
            if (location.getType().equals("GROUNDS")) assertEquals(Material.DIRT, h.type(location, 0));
        }
        h.run("/labyrinth modify lab regenerate");
        Labyrinth regenerated = Main.labyrinths.get("lab");
        assertNotSame(lab, regenerated);
        assertEquals(lab.getNbX(), regenerated.getNbX());
        assertEquals(lab.getNbY(), regenerated.getNbY());
        assertFalse(regenerated.isSaving());
        assertEquals(regenerated.getLocations().size(), Main.db.getAllLocationsWithLabyrinthName("lab").size());
        assertEquals(regenerated.getLocations().size(), h.rows("Locations"));
    }

    @Test
    void reload() {
        Labyrinth lab = h.create("lab", 5, 5);
        Main.instance.getConfigGestion().saveSection("Configuration.ResolveMaterial", "GOLD_BLOCK");
        assertTrue(h.run("/labyrinth reload").contains("Reloaded!"));
        assertEquals("GOLD_BLOCK", Main.instance.getConfigGestion().getResolveMaterial());
        assertNotSame(lab, Main.labyrinths.get("lab"));
        assertFalse(Main.labyrinths.get("lab").isSaving());
    }

    @Test
    void remove() throws Exception {
        Labyrinth lab = h.create("lab", 5, 5);
        assertTrue(h.run("/labyrinth remove lab").contains("Labyrinth removed."));
        for (CustomLocation location : lab.getLocations()) {
            for (int k = 0; k < 3; k++) assertEquals(Material.AIR, h.type(location, k));
        }
        assertNull(Main.db.getLabyrinthWithName("lab"));
        assertEquals(0, h.rows("Locations") + h.rows("Cases") + h.rows("Labirinto"));
        assertFalse(h.run("/labyrinth list").contains("lab"));
    }

    @Test
    void removeChestStartEnd() {
        Labyrinth lab = h.create("lab", 9, 9);
        int chests = lab.getChestLocations().size();
        Location chest = lab.getChestLocations().get(chests - 1);
        assertTrue(h.run("/labyrinth remove lab chest").contains(" " + (chests - 1) + ":  World: world X: " + chest.getBlockX()));
        h.run("/labyrinth remove lab chest " + (chests - 1));
        assertEquals(Material.AIR, chest.getBlock().getType());
        assertEquals(chests - 1, lab.getChestLocations().size());
        CustomLocation stored = Main.db.getAllLocationsWithLabyrinthName("lab").stream().filter(location -> location.equals(chest)).findFirst().orElseThrow();
        assertEquals("AIRS", stored.getType());

        assertTrue(h.run("/labyrinth remove lab start 0").contains("The last start cannot be removed."));
        assertTrue(h.run("/labyrinth remove lab end 0").contains("The last end cannot be removed."));
        CustomLocation air = h.first(lab, "AIRS");
        h.run("tp " + air.getX() + " " + air.getY() + " " + air.getZ());
        h.run("/labyrinth set start lab");
        assertTrue(h.run("/labyrinth remove lab start 0").contains("Start removed."));
        assertEquals(List.of(new Location(h.server.getWorld("world"), air.getX(), air.getY(), air.getZ())), lab.getStartLocations());
        assertEquals("world:" + air.getX() + ":" + air.getY() + ":" + air.getZ() + "/", Main.db.getLabyrinthWithName("lab").getStartLocation());
    }

    @Test
    void resolve() {
        Labyrinth lab = h.create("lab", 5, 5);
        Location start = lab.getStartLocations().get(0);
        assertTrue(h.run("/labyrinth resolve lab 0").contains("The labyrinth can be solved."));
        assertEquals(Material.GLOWSTONE, start.getBlock().getType());
        h.server.ticks(100 + lab.getLocations().size());
        assertEquals(Material.AIR, start.getBlock().getType());
        assertTrue(h.run("/labyrinth resolve lab 7").contains("Starts:"));
    }

    @Test
    void restore() {
        h.create("lab", 5, 5);
        assertTrue(h.run("/labyrinth restore nope.yml").contains("/labyrinth restore [file]"));
        assertNotNull(Main.db.getLabyrinthWithName("lab"));
        deleteBackups();
        h.run("/labyrinth reload");
        String name = new File(h.dataFolder(), "backup").list()[0];
        h.run("/labyrinth remove lab");
        List<String> told = new ArrayList<>();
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
        h.server.dispatchCommand(guest, "labyrinth restore " + name);
        h.server.ticks(5);
        assertTrue(told.toString().contains("You may not use this command."), told.toString());
        assertFalse(Main.labyrinths.containsKey("lab"));
        assertTrue(h.run("/labyrinth restore").contains("- " + name));
        assertTrue(h.run("/labyrinth restore " + name).contains("Backup restored."));
        Labyrinth restored = Main.labyrinths.get("lab");
        assertEquals(11, restored.getNbX() + restored.getNbY() - 3);
        assertEquals(1, restored.getStartLocations().size());
        assertEquals(7 * 7 * 2 - 1, Main.db.getAllLocationsWithLabyrinthName("lab").size());
    }

    @Test
    void walls() {
        Labyrinth lab = h.create("lab", 5, 5);
        CustomLocation air = h.first(lab, "AIRS");
        assertTrue(h.run("/labyrinth wall add").contains("Place a block"));
        assertTrue(h.run("place " + air.getX() + " " + air.getY() + " " + air.getZ() + " DIRT").contains("Wall added."));
        h.server.ticks(2);
        for (int k = 0; k < 3; k++) assertTrue(WALLS.contains(h.type(air, k)));
        assertEquals("WALLS", air.getType());

        h.run("/labyrinth wall remove");
        assertTrue(h.run("click " + air.getX() + " " + (air.getY() + 2) + " " + air.getZ()).contains("Wall removed."));
        h.server.ticks(2);
        for (int k = 0; k < 3; k++) assertEquals(Material.AIR, h.type(air, k));
        h.run("/labyrinth wall add");
        h.run("place " + air.getX() + " " + (air.getY() + 1) + " " + air.getZ() + " DIRT");
        assertTrue(WALLS.contains(h.type(air, 1)));
        h.run("/labyrinth wall remove");
        h.run("click " + air.getX() + " " + (air.getY() + 1) + " " + air.getZ());

        Main.instance.getConfigGestion().saveSection("Configuration.Hooks.WorldEdit", true);
        h.run("/labyrinth reload");
        h.run("//pos1 " + air.getX() + " " + air.getY() + " " + air.getZ());
        h.run("//pos2 " + air.getX() + " " + (air.getY() + 2) + " " + air.getZ());
        assertTrue(h.run("/labyrinth wall add").contains("Wall added."));
        for (int k = 0; k < 3; k++) assertTrue(WALLS.contains(h.type(air, k)));
        h.run("/labyrinth modify lab wallMaterial GOLD_BLOCK.100");
        assertEquals(Material.GOLD_BLOCK, h.type(air, 2));
        assertFalse(Material.GOLD_BLOCK == h.type(air, -1) || Material.GOLD_BLOCK == h.type(air, 3));
        h.run("/labyrinth wall remove");
        h.run("/labyrinth modify lab groundMaterial DIRT.100");
        assertEquals(List.of(Material.DIRT, Material.AIR, Material.AIR, Material.AIR), List.of(h.type(air, -1), h.type(air, 0), h.type(air, 1), h.type(air, 2)));
    }

    @Test
    void schematic() {
        assertTrue(h.run("/labyrinth schematic s").contains("The WorldEdit hook is disabled."));
        Main.instance.getConfigGestion().saveSection("Configuration.Hooks.WorldEdit", true);
        h.run("/labyrinth reload");
        h.run("//pos1 0 64 0");
        h.run("//pos2 2 65 2");
        assertTrue(h.run("/labyrinth schematic s").contains("Schematic saved as"));
        assertTrue(new File(h.dataFolder(), "schematics/s.schem").exists());
        assertTrue(h.run("/labyrinth schematic s").contains("A schematic with that name exists already."));
    }

    @Test
    void start() {
        Labyrinth lab = h.create("lab", 5, 5);
        assertTrue(h.run("/labyrinth start").contains("lab"));
        Location start = lab.getStartLocations().get(0);
        assertTrue(h.run("/labyrinth start lab").contains(" 0:  World: world X: " + start.getBlockX()));
        for (String index : List.of("0", "0", "random")) {
            h.run("/labyrinth start lab " + index);
            assertEquals(start.clone().add(0.5, 0, 0.5), h.server.getPlayer().getLocation());
        }
    }

    @Test
    void set() {
        Labyrinth lab = h.create("lab", 9, 9);
        List<CustomLocation> airs = lab.getLocations().stream().filter(location -> location.getType().equals("AIRS")).toList();
        CustomLocation end = airs.get(0), start = airs.get(1), chest = airs.get(2);
        h.run("tp " + end.getX() + " " + end.getY() + " " + end.getZ());
        assertTrue(h.run("/labyrinth set end lab").contains("The labyrinth can be solved."));
        assertEquals(Material.STONE_PRESSURE_PLATE, h.type(end, 0));
        assertTrue(Main.db.getLabyrinthWithName("lab").getEndLocation().endsWith(":" + end.getZ() + "/"));
        h.run("tp " + start.getX() + " " + start.getY() + " " + start.getZ());
        h.run("/labyrinth set start lab");
        assertEquals(2, lab.getStartLocations().size());
        h.run("tp " + chest.getX() + " " + chest.getY() + " " + chest.getZ());
        h.run("/labyrinth set chest lab");
        assertEquals(Material.CHEST, h.type(chest, 0));
        assertEquals("CHEST", chest.getType());
        assertEquals(chest.getY() + 1, h.server.getPlayer().getLocation().getY());
        h.server.ticks(100 + lab.getLocations().size());
        assertEquals(Material.STONE_PRESSURE_PLATE, h.type(end, 0));
        assertEquals(Material.CHEST, h.type(chest, 0));

        h.run("tp 40 64 40");
        assertTrue(h.run("/labyrinth set start lab").contains("cannot be solved from here"));
        assertTrue(h.run("/labyrinth set chest lab").contains("A chest cannot go here."));
        assertEquals(2, lab.getStartLocations().size());
    }

    @Test
    void endReward() {
        Labyrinth lab = h.create("lab", 5, 5);
        Location end = lab.getEndLocations().get(0);
        String at = end.getBlockX() + " " + end.getBlockY() + " " + end.getBlockZ();
        assertFalse(h.run("click " + at).contains("dispatched"));
        assertTrue(h.run("step " + at).contains("dispatched: give Player diamond 1"));
        assertFalse(h.run("step 40 64 40").contains("dispatched"));
    }

    @Test
    void restart() throws Exception {
        Labyrinth lab = h.create("lab", 5, 5);
        CustomLocation air = h.first(lab, "AIRS");
        h.run("/labyrinth wall add");
        h.run("place " + air.getX() + " " + air.getY() + " " + air.getZ() + " DIRT");
        h.restart();
        Labyrinth loaded = Main.labyrinths.get("lab");
        assertEquals(lab.getNbX(), loaded.getNbX());
        assertEquals(List.of("WALLS"), Main.db.getAllLocationsWithLabyrinthName("lab").stream().filter(location -> location.equals(air)).map(CustomLocation::getType).toList());
        h.run("/labyrinth start lab 0");
        assertEquals(lab.getStartLocations().get(0).getBlockX(), h.server.getPlayer().getLocation().getBlockX());
        Location end = loaded.getEndLocations().get(0);
        assertTrue(h.run("step " + end.getBlockX() + " " + end.getBlockY() + " " + end.getBlockZ()).contains("dispatched"));
        assertTrue(h.run("/labyrinth remove lab").contains("Labyrinth removed."));
        assertEquals(Material.AIR, h.type(air, 1));
    }

    @Test
    void worldEditUtils() throws Exception {
        Player player = h.server.getPlayer();
        World world = h.server.getWorld("world");
        h.block(0, 64, 0).setType(Material.STONE);
        h.block(1, 65, 2).setType(Material.DIRT);
        h.run("//pos1 1 65 2");
        h.run("//pos2 0 64 0");
        assertEquals(2 * 2 * 3, WorldEditUtils.locationsSelected(player).size());
        assertFalse(WorldEditUtils.schematicExists("s"));
        WorldEditUtils.createSchematic(player, "s");
        h.server.ticks(1);
        assertTrue(WorldEditUtils.schematicExists("s"));
        assertEquals(BlockVector3.at(2, 2, 3), WorldEditUtils.getSchematicDimensions("s"));
        h.block(11, 70, 10).setType(Material.GOLD_BLOCK);
        WorldEditUtils.pasteSchematic(new Location(world, 10, 70, 10), "s");
        h.server.ticks(1);
        assertEquals(Material.STONE, h.block(10, 70, 10).getType());
        assertEquals(Material.DIRT, h.block(11, 71, 12).getType());
        assertEquals(Material.GOLD_BLOCK, h.block(11, 70, 10).getType());
        assertEquals(12, WorldEditUtils.cycleWithVectors(BlockVector3.at(10, 70, 10), BlockVector3.at(11, 71, 12), "world").size());
        List<Location> solid = WorldEditUtils.cycleWithDimensions(new Location(world, 10, 70, 10), BlockVector3.at(2, 2, 3), new ArrayList<>(List.of(new Location(world, 11, 70, 10))));
        assertEquals(List.of(new Location(world, 10, 70, 10), new Location(world, 11, 71, 12)), solid);
    }

    @Test
    void customLootTable() throws Exception {
        Files.writeString(new File(h.dataFolder(), "loot.yml").toPath(), """
                minCount: 4
                maxCount: 6
                Loot:
                  DIAMOND: {weight: 3, amount: 2-5}
                  ENCHANTED_BOOK: {weight: 1, enchantments: ["sharpness:5", "NOPE:1", "UNBREAKING"]}
                  IRON_SWORD: {weight: 1, enchantments: ["PROTECTION:7"]}
                """);
        CustomLootTable table = new CustomLootTable("loot.yml");
        Collection<ItemStack> items = table.populateLoot(new Random(3), null);
        assertTrue(items.size() >= 4 && items.size() <= 6, items.toString());
        Set<Material> seen = new HashSet<>();
        for (ItemStack item : items) {
            seen.add(item.getType());
            switch (item.getType()) {
                case DIAMOND -> assertTrue(item.getAmount() >= 2 && item.getAmount() <= 5);
                case ENCHANTED_BOOK -> assertEquals(Map.of(Enchantment.SHARPNESS, 5), ((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants());
                default -> assertEquals(Map.of(Enchantment.PROTECTION, 7), item.getEnchantments());
            }
        }
        assertTrue(seen.contains(Material.DIAMOND));
        Inventory inventory = new Inventory(5);
        table.fillInventory(inventory, new Random(3), null);
        long filled = Arrays.stream(inventory.getContents()).filter(Objects::nonNull).count();
        assertTrue(filled >= 4 && filled <= 5, "" + filled);
    }
}
