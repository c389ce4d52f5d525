/*
 * Stand-in for the Bukkit server API: a world that keeps its blocks in memory, AIR where none was
 * set. The server saves it to a file when it stops and reads it back when it starts.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.loot.LootTables;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /**
     * One line a block that is not AIR, as describe writes it.
     */
    public void save(File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file)) {
            for (Block block : blocks.values()) {
                if (block.getType() != Material.AIR) out.println(describe(block));
            }
        }
    }

    /**
     * "x y z TYPE", and a chest's loot table key.
     */
    public static String describe(Block block) {
        String loot = block.getState() instanceof Chest chest && chest.getLootTable() != null ? " " + chest.getLootTable().getKey() : "";
        return block.getX() + " " + block.getY() + " " + block.getZ() + " " + block.getType() + loot;
    }

    public void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath())) {
            String[] words = line.split(" ");
            Block block = getBlockAt(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            block.setType(Material.valueOf(words[3]));
            if (words.length < 5) continue;
            for (LootTables lootTable : LootTables.values()) {
                if (lootTable.getLootTable().getKey().toString().equals(words[4]) && block.getState() instanceof Chest chest) {
                    chest.setLootTable(lootTable.getLootTable());
                    chest.update();
                }
            }
        }
    }
}
