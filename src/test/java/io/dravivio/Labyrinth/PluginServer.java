/*
 * Wraps one server in a given folder for tests. start loads and enables the plug-in from
 * target/classes, so the classes must be compiled there first. restart stops the server and does
 * the same again in the same folder, so files written there carry over. The helpers work through
 * that running server and the plug-in's static Main state: console lines with their new output,
 * labyrinth creation, block lookups in the world named world, and COUNT(*) on a database table.
 */
package io.dravivio.Labyrinth;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;

import java.io.File;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

/**
 * The server stand-in in a folder, with the plug-in loaded from target/classes and enabled.
 */
public class PluginServer implements AutoCloseable {

    public final File folder;
    public Server server;

    public PluginServer(File folder) throws Exception {
        this.folder = folder;
        start();
    }

    private void start() throws Exception {
        server = new Server(folder);
        Plugin plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
    }

    public void restart() throws Exception {
        server.stop();
        start();
    }

    /**
     * Runs a console line, lets 5 ticks pass and returns what was printed meanwhile.
     */
    public String run(String line) {
        // Only lines added after this mark are returned, so earlier output is left out; with no
        // new output the result is the empty string.
        int before = server.getOutput().size();
        server.runLine(line);
        server.ticks(5);
        List<String> output = server.getOutput();
        return String.join("\n", output.subList(before, output.size()));
    }

    /**
     * Creates and saves a labyrinth at the player's feet, 0 64 0.
     */
    public Labyrinth create(String name, int x, int y) {
        // The teleport runs as its own line, with its five ticks, before the create line.
        run("tp 0 64 0");
        run("/labyrinth create " + name + " " + x + " " + y + " 3 2");
        return Main.labyrinths.get(name);
    }

    public Material type(CustomLocation location, int above) {
        // Only Y is shifted, so 0 reads the location's own block and 1 the block just above it.
        return block(location.getX(), location.getY() + above, location.getZ()).getType();
    }

    public Block block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z);
    }

    public CustomLocation first(Labyrinth lab, String type) {
        // The match is exact and case-sensitive; with no location of that type, orElseThrow throws
        // NoSuchElementException.
        return lab.getLocations().stream().filter(location -> location.getType().equals(type)).findFirst().orElseThrow();
    }

    public int rows(String table) throws Exception {
        // The table name is joined into the SQL text, since JDBC parameters cannot stand for table
        // names; callers pass fixed names such as Locations.
        ResultSet result = Main.db.getConnection().prepareStatement("SELECT COUNT(*) FROM " + table).executeQuery();
        // COUNT(*) always yields exactly one row, so one next() moves onto it.
        result.next();
        return result.getInt(1);
    }

    public File dataFolder() {
        return new File(folder, "plugins/Labyrinth");
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
