/*
 * Exercises the plug-in's core rules against the running server from ServerTest. Mazes are built
 * directly, then searched breadth-first for reachability and for chests in dead ends. Weighted
 * material and loot-table draws are counted. Database inserts, updates and deletes are checked
 * against both the cached lists and COUNT(*) row counts, including across a restart. Backup and
 * loot files are written into the plug-in's data folder before the code under test reads them.
 * Each test gets a fresh folder, so files and rows from one test do not reach another.
 */
package io.dravivio.Labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.HeroxWar.HeroxCore.CustomMaterial;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Database;
import io.dravivio.Labyrinth.Database.Objects.Case;
import io.dravivio.Labyrinth.Database.Objects.Config.Chest;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;
import io.dravivio.Labyrinth.Database.Objects.Labirinto;
import io.dravivio.Labyrinth.Utils.CustomLootTable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTables;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: the maze generator, weighted picks, the database and its backups,
 * and the loot file.
 */
class RulesTest extends ServerTest {

    /**
     * Builds a labyrinth straight from its constructor, with no command or database row. Only the
     * walls map and the chests value vary between calls; the DIRT entry of weight 1, the point 0
     * 64 0 in a null world, the name t and the single SIMPLE_DUNGEON table stay fixed.
     */
    private Labyrinth maze(int x, int y, Map<CustomMaterial, Integer> walls, int chests) {
        return new Labyrinth(x, y, 2, 3, walls, Map.of(new CustomMaterial("DIRT"), 1), new Location(null, 0, 64, 0), "t",
                new Chest(true, chests, Map.of(LootTables.SIMPLE_DUNGEON, 1)));
    }

    @Test
    void mazeIsPerfectWithChestsOnDeadEnds() {
        // Generation is random, so the checks repeat 60 times, 20 for each of the three sizes.
        for (int i = 0; i < 60; i++) {
            int[] size = new int[][]{{5, 5}, {8, 6}, {9, 13}}[i % 3];
            Labyrinth lab = maze(size[0], size[1], Map.of(new CustomMaterial("STONE"), 1), 50);
            Case[][] cases = lab.getCases();
            // The X count must be odd. The Y count is the first size rounded down to odd plus 2: 5
            // gives 5 - 0 + 2 = 7, 8 gives 8 - 1 + 2 = 9, and 9 gives 11.
            assertEquals(1, lab.getNbX() % 2);
            assertEquals(size[0] - (size[0] + 1) % 2 + 2, lab.getNbY());
            boolean[][] reached = new boolean[lab.getNbX()][lab.getNbY()];
            // Breadth-first search from cases[0][1], which must be the ender. It steps to the four
            // neighbours and visits only non-wall cells strictly inside the outer ring of indices,
            // and reached marks each cell once so none is queued twice.
            Deque<Case> queue = new ArrayDeque<>(List.of(cases[0][1]));
            assertTrue(cases[0][1].isEnder());
            while (!queue.isEmpty()) {
                Case c = queue.poll();
                for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int x = c.getX() + d[0], y = c.getY() + d[1];
                    if (x > 0 && y > 0 && x < lab.getNbX() - 1 && y < lab.getNbY() - 1 && !cases[x][y].isWall() && !reached[x][y]) {
                        reached[x][y] = true;
                        queue.add(cases[x][y]);
                    }
                }
            }
            // Every cell that is not border, wall or ender must have been reached, so the open
            // cells form one connected area; exactly one of them must be a starter.
            int starts = 0;
            for (Case c : lab.getCasesFromMatrix()) {
                if (c.isBorder() || c.isWall() || c.isEnder()) continue;
                assertTrue(reached[c.getX()][c.getY()], c.toString());
                if (c.isStarter()) starts++;
                assertFalse(c.isStarter() && c.isChest());
                if (!c.isChest()) continue;
                // A chest must sit in a dead end: exactly three of its four direct neighbours are
                // walls.
                int blocked = 0;
                for (Case n : List.of(cases[c.getX() - 1][c.getY()], cases[c.getX() + 1][c.getY()], cases[c.getX()][c.getY() - 1], cases[c.getX()][c.getY() + 1])) {
                    if (n.isWall()) blocked++;
                }
                assertEquals(3, blocked, c.toString());
            }
            assertEquals(1, starts);
        }
        // Walling every cell but the starter and the ender leaves no route, and trySolve must then
        // return 0.
        Labyrinth walledIn = maze(5, 5, Map.of(new CustomMaterial("STONE"), 1), 0);
        for (Case c : walledIn.getCasesFromMatrix()) if (!c.isStarter() && !c.isEnder()) c.setWall(true);
        assertEquals(0, walledIn.trySolve(true, null));
    }

    @Test
    void picksFollowTheWeights() {
        // Weights 3, 1 and 0 for STONE, DIRT and GOLD_BLOCK. Weight 0 must never be drawn, and
        // STONE should take about 3/4 of 2000 draws, that is 1500.
        Labyrinth lab = maze(5, 5, Map.of(new CustomMaterial("STONE"), 3, new CustomMaterial("DIRT"), 1, new CustomMaterial("GOLD_BLOCK"), 0), 0);
        int stone = 0;
        for (int i = 0; i < 2000; i++) {
            Material material = lab.extractWallMaterial();
            assertTrue(material == Material.STONE || material == Material.DIRT);
            if (material == Material.STONE) stone++;
        }
        // The accepted band is 1351 to 1649, about 7.7 standard deviations of sqrt(2000 * 0.75 *
        // 0.25) ≈ 19.4 either side of 1500.
        assertTrue(stone > 1350 && stone < 1650, "" + stone);
        // Each table is repeated as many times as its weight, so a uniform pick from the list
        // follows the weights: three SIMPLE_DUNGEON, one DESERT_PYRAMID and no BURIED_TREASURE.
        List<LootTables> tables = new Chest(true, 1, Map.of(LootTables.SIMPLE_DUNGEON, 3, LootTables.DESERT_PYRAMID, 1, LootTables.BURIED_TREASURE, 0)).getPossibleLootTables();
        assertEquals(3, Collections.frequency(tables, LootTables.SIMPLE_DUNGEON));
        assertEquals(List.of(LootTables.DESERT_PYRAMID), tables.stream().filter(table -> table != LootTables.SIMPLE_DUNGEON).toList());
    }

    @Test
    void databaseKeepsCacheAndRowsTogether() throws Exception {
        Database db = Main.db;
        // The second insert under the same name a must be ignored: the cache keeps the first row's
        // 5, and the table holds one row.
        db.insertLabyrinth(new Labirinto("a", 5, 5, 8, 2, 3, "world:1:64:1/", "world:0:64:1/", "world:0:64:0"));
        db.insertLabyrinth(new Labirinto("a", 7, 7, 8, 2, 3, "x", "y", "z"));
        assertEquals(5, db.getLabyrinthWithName("a").getLunghezzaX());
        assertEquals(1, pluginServer.rows("Labirinto"));
        // A location written with 1.0 and one with 1 must count as the same block. Of the AIRS and
        // CHEST inserts at that point only one row is kept, and the GROUNDS row at Y 63 makes the
        // second.
        CustomLocation wall = new CustomLocation(0, "world:1.0:64.0:2.0", "a", "AIRS");
        db.insertLocation(wall);
        db.insertLocation(new CustomLocation(0, "world:1:64:2", "a", "CHEST"));
        db.insertLocation(new CustomLocation(0, "world:1:63:2", "a", "GROUNDS"));
        assertEquals(2, pluginServer.rows("Locations"));
        // This is a new object at the same position; the update must change the stored Y 64 row to
        // WALLS without adding one.
        CustomLocation copy = new CustomLocation(0, "world:1:64:2", "a", "WALLS");
        db.updateLocation(copy);
        db.insertCase(new Case(false, true, false, 0, 1));
        db.getCases().get(0).setNomeLabirinto("a");
        // Neither the update nor the case insert may add Locations rows, so the count stays 2.
        assertEquals(2, pluginServer.rows("Locations"));
        db.setStartLocation("a", "world:3:64:3/");
        // The plug-in is enabled again in the same folder, so Main.db is fetched anew and the
        // checks below see what reached the database, not the old cache.
        pluginServer.restart();
        db = Main.db;
        assertEquals("world:3:64:3/", db.getLabyrinthWithName("a").getStartLocation());
        assertEquals(List.of("WALLS"), db.getLocations().stream().filter(location -> location.getY() == 64).map(CustomLocation::getType).toList());
        // After both deletes, the cached lookups give an empty list and null, and both tables hold
        // no rows.
        db.deleteLocationsWithLabyrinthName("a");
        db.deleteLabyrinthWithName("a");
        assertTrue(db.getAllLocationsWithLabyrinthName("a").isEmpty());
        assertNull(db.getLabyrinthWithName("a"));
        assertEquals(0, pluginServer.rows("Locations") + pluginServer.rows("Labirinto"));
        // One location row is put back, so clearAll is checked on a non-empty table; it must empty
        // Locations, Cases and the cached location list.
        db.insertLocation(wall);
        db.clearAll();
        assertEquals(0, pluginServer.rows("Locations") + pluginServer.rows("Cases") + db.getLocations().size());
    }

    @Test
    void backupDropsTheOldestPastTheCount() throws Exception {
        // The backup folder must already exist once the plug-in is enabled, because listFiles
        // gives null for a missing folder.
        File backups = new File(pluginServer.dataFolder(), "backup");
        for (File file : backups.listFiles()) file.delete();
        // The names sort in time order and are written out of order. After backupDb(3) the test
        // expects three files without 2020.01.01 but with 2020.01.02, so one new file is added and
        // the oldest dropped.
        for (String name : List.of("2020.01.02.00.00.00.yml", "2020.01.01.00.00.00.yml", "2020.01.03.00.00.00.yml")) {
            Files.writeString(new File(backups, name).toPath(), "Labirinths: {}\n");
        }
        Main.db.backupDb(3);
        List<String> names = List.of(backups.list());
        assertEquals(3, names.size());
        assertFalse(names.contains("2020.01.01.00.00.00.yml"));
        assertTrue(names.contains("2020.01.02.00.00.00.yml"));
    }

    @Test
    void lootAmountsAndWeights() throws Exception {
        File file = new File(pluginServer.dataFolder(), "loot.yml");
        // The file mixes odd cases: minCount above maxCount, a fixed range 3-3, a range "-3" with
        // no low end, a material name that does not exist, and STONE with an amount but no weight.
        Files.writeString(file.toPath(), """
                minCount: 1000
                maxCount: 2
                Loot:
                  DIAMOND: {weight: 3, amount: 3-3}
                  GOLDEN_APPLE: {weight: 1, amount: "-3"}
                  NOT_A_MATERIAL: {weight: 1}
                  STONE: {amount: 9}
                """);
        CustomLootTable table = new CustomLootTable("loot.yml");
        int diamonds = 0, apples = 0;
        for (ItemStack item : table.populateLoot(new Random(5), null)) {
            // Every item other than DIAMOND must have amount 1. So "-3" must give 1, and STONE,
            // with no weight, must never appear, since its stack of 9 would fail here.
            assertEquals(item.getType() == Material.DIAMOND ? 3 : 1, item.getAmount());
            if (item.getType() == Material.DIAMOND) diamonds++;
            else apples++;
        }
        // With the fixed seed 5 the run repeats exactly. The bands, 541 to 659 and 141 to 259,
        // centre on 600 and 200, the 3 to 1 weights of DIAMOND and GOLDEN_APPLE.
        assertTrue(diamonds > 540 && diamonds < 660 && apples > 140 && apples < 260, diamonds + " " + apples);
        // The same table object is used after the file is rewritten with only an unweighted STONE
        // entry. populateLoot must therefore pick up the new contents and return an empty list.
        Files.writeString(file.toPath(), "Loot:\n  STONE: {amount: 9}\n");
        assertTrue(table.populateLoot(new Random(5), null).isEmpty());
    }
}
