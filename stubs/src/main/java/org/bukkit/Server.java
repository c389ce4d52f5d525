/*
 * Stand-in for a Bukkit server, the host's part only: one world named "world", one player, the
 * console, the loaded plug-ins and their commands, and the scheduler driven by ticks. Its main
 * method loads a plug-in jar and reads console lines (see the README); tests run the same lines
 * in-process.
 */
package org.bukkit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit's Server, an interface over any number of worlds and players, this class holds one
 * world named "world" and one player. It adds runLine, ticks, stop and main, which drive that
 * world from console lines and have no counterpart in Bukkit.
 */
public class Server {

    private final File folder;
    private final World world = new World("world");
    private final Player player;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());

    public Server(File folder) throws IOException {
        this.folder = folder;
        this.player = new Player(new Location(world, 0, 64, 0));
        Bukkit.setServer(this);
        if (worldFile().exists()) world.load(worldFile());
    }

    private File worldFile() {
        return new File(folder, "world.txt");
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer() {
        return player;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Prints one console line, colour codes stripped, and keeps it for getOutput.
     */
    public void print(String line) {
        String plain = line.replaceAll("\u00a7[0-9a-fk-or]", "");
        output.add(plain);
        System.out.println(plain);
    }

    public List<String> getOutput() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    /**
     * Runs a line through its plug-in command; a line no plug-in claims is only printed.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        // Bukkit answers an unknown command with an unknown-command message and refuses a disabled
        // plug-in's command with a CommandException; here both cases only print the line as
        // dispatched and return false.
        if (command == null || !command.getPlugin().isEnabled()) {
            print("dispatched: " + commandLine);
            return false;
        }
        // Bukkit runs the plug-in itself when no executor was set, and sends the usage message
        // when the executor returns false; this stub does neither, so an executor that was never
        // set fails here.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) scheduler.tick();
    }

    /**
     * One console line: "/command args" as the player, "command args" as the console, or one of
     * tp, place, click, step, block, wait, //pos1 and //pos2 with block coordinates.
     */
    public void runLine(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> { }
            case "tp" -> player.teleport(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            case "place" -> {
                Block block = blockAt(words);
                BlockPlaceEvent event = new BlockPlaceEvent(block, player);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) block.setType(Material.valueOf(words[4].toUpperCase()));
            }
            case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, blockAt(words)));
            case "step" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.PHYSICAL, blockAt(words)));
            case "block" -> print("block " + World.describe(blockAt(words)));
            case "wait" -> ticks(Integer.parseInt(words[1]));
            case "//pos1", "//pos2" -> {
                BlockVector3 point = BlockVector3.at(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                WorldEdit.getInstance().getSessionManager().findByName(player.getName())
                        .selectCorner(words[0].equals("//pos1") ? 0 : 1, BukkitAdapter.adapt(world), point);
            }
            default -> {
                if (line.startsWith("/")) dispatchCommand(player, line.trim().substring(1));
                else dispatchCommand(console, line.trim());
            }
        }
    }

    private Block blockAt(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /**
     * Disables every plug-in, which closes what they hold open, stops the scheduler and saves
     * the world.
     */
    public void stop() throws IOException {
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
        scheduler.shutdown();
        world.save(worldFile());
    }

    /**
     * java -jar labyrinth-stubs.jar PLUGIN.jar, from the folder that is to hold plugins/.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        Plugin plugin = server.getPluginManager().loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.put(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                server.ticks(1);
            } else if (line.trim().equals("stop")) {
                break;
            } else {
                try {
                    server.runLine(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        server.stop();
        System.exit(0);
    }
}
