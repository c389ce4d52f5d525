package io.dravivio.Labyrinth.Core;

import com.HeroxWar.HeroxCore.MessageGesturePaper;

import io.dravivio.Labyrinth.Commands.Commands;
import io.dravivio.Labyrinth.Database.ConfigGestion;
import io.dravivio.Labyrinth.Database.Database;
import io.dravivio.Labyrinth.Database.H2Database;
import io.dravivio.Labyrinth.Database.Objects.Labirinto;
import io.dravivio.Labyrinth.Events.PlayerInteractEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start. Each enable, the first one or one after a reload, begins from a clean
 * state: the config, the messages and the labyrinths are read again.
 */
public class Main extends JavaPlugin {

    public static Main instance;
    /**
     * Keyed by labyrinth name.
     */
    public static Map<String, Labyrinth> labyrinths;
    public static Database db;
    public static MessageGesturePaper messageGesturePaper;
    private ConfigGestion configGestion;

    @Override
    public void onEnable() {
        instance = this;
        labyrinths = new ConcurrentHashMap<>();
        // Copied only when missing, so an edited config is kept.
        saveResource("config.yml", false);
        configGestion = new ConfigGestion(new File(getDataFolder(), "config.yml"));
        messageGesturePaper = new MessageGesturePaper();
        db = new H2Database(getDataFolder().getAbsolutePath());
        for (Labirinto labirinto : db.getLabyrinths().values()) loadLabyrinth(labirinto);
        db.backupDb(configGestion.getBackupFiles());
        getCommand("labyrinth").setExecutor(new Commands());
        getServer().getPluginManager().registerEvents(new PlayerInteractEvent(), this);
    }

    @Override
    public void onDisable() {
        db.disconnect();
    }

    public ConfigGestion getConfigGestion() {
        return configGestion;
    }

    /**
     * Rebuilds a saved labyrinth. Backup stores getNbX() - 2 as LunghezzaX and getNbY() - 2 as
     * LarghezzaY, and the constructor swaps its two sizes, so they are handed in swapped.
     */
    private void loadLabyrinth(Labirinto labirinto) {
        String name = labirinto.getNomeLabirinto();
        Labyrinth lab = new Labyrinth(labirinto.getLarghezzaY(), labirinto.getLunghezzaX(), labirinto.getWallSpace(), labirinto.getAltezza(),
                configGestion.getWallMaterials(), configGestion.getGroundMaterials(), toLocations(labirinto.getConstructLocation()).get(0), name, configGestion.getChest());
        lab.setLocations(db.getAllLocationsWithLabyrinthName(name));
        lab.setStartLocations(toLocations(labirinto.getStartLocation()));
        lab.setEndLocations(toLocations(labirinto.getEndLocation()));
        lab.setDoors(labirinto.getPorte());
        lab.setSaving(false);
        labyrinths.put(name, lab);
    }

    /**
     * Reads "world:x:y:z", or a list of them each ending with '/'.
     */
    private static List<Location> toLocations(String list) {
        List<Location> locations = new ArrayList<>();
        for (String location : list.split("/")) {
            if (location.isEmpty()) continue;
            String[] parts = location.split(":");
            locations.add(new Location(Bukkit.getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
        }
        return locations;
    }
}
