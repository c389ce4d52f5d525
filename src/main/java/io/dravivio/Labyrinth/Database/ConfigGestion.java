/*
 * Reads config.yml into a YamlConfiguration once, at construction. The messages, the two weighted
 * material maps, the chest settings and the backup settings are built into fields right away,
 * while the plain settings are looked up in the loaded configuration on each getter call.
 * saveSection changes that loaded configuration and writes the whole file back. Getters that read
 * the configuration see the new value at once, but the fields built in the constructor keep their
 * old values until a new ConfigGestion is made.
 */
package io.dravivio.Labyrinth.Database;

import com.HeroxWar.HeroxCore.CustomMaterial;

import io.dravivio.Labyrinth.Database.Objects.Config.Chest;
import io.dravivio.Labyrinth.Utils.Backup;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.loot.LootTables;

/**
 * The plug-in's config.yml, read once when the plug-in is enabled.
 */
public class ConfigGestion {

    private final File file;
    private final YamlConfiguration config;
    private final Map<String, Object> messages;
    private final Map<CustomMaterial, Integer> wallMaterials;
    private final Map<CustomMaterial, Integer> groundMaterials;
    private final Chest chest;
    private final Backup backup;

    public ConfigGestion(File file) {
        this.file = file;
        // loadConfiguration yields an empty configuration for a missing or unreadable file, so
        // each section read below must exist, or getConfigurationSection returns null and
        // construction fails.
        this.config = YamlConfiguration.loadConfiguration(file);
        // Keyed by the path below Messages, such as "Errors.NoPlayer".
        this.messages = config.getConfigurationSection("Messages").getValues(true);
        this.wallMaterials = readMaterials("Configuration.WallMaterials");
        this.groundMaterials = readMaterials("Configuration.GroundMaterials");
        Map<LootTables, Integer> lootTables = new HashMap<>();
        ConfigurationSection lootSection = config.getConfigurationSection("Configuration.Chests.LootTables");
        // Each direct key must be a LootTables constant name spelled exactly, since valueOf throws
        // for any other name; the value is that table's weight.
        for (String lootTable : lootSection.getKeys(false)) {
            lootTables.put(LootTables.valueOf(lootTable), lootSection.getInt(lootTable));
        }
        this.chest = new Chest(config.getBoolean("Configuration.Chests.Enabled"), config.getInt("Configuration.Chests.Number"), lootTables);
        this.backup = new Backup(config.getBoolean("Configuration.Backup.ShowInConsole"), config.getInt("Configuration.Backup.Minutes"));
    }

    /**
     * Material name to weight.
     */
    private Map<CustomMaterial, Integer> readMaterials(String path) {
        Map<CustomMaterial, Integer> materials = new HashMap<>();
        ConfigurationSection section = config.getConfigurationSection(path);
        // Only direct children are taken, and a weight that is not a whole number reads as 0
        // through getInt.
        for (String material : section.getKeys(false)) {
            materials.put(new CustomMaterial(material), section.getInt(material));
        }
        return materials;
    }

    public Map<String, Object> getMessages() {
        return messages;
    }

    public String getResolveMaterial() {
        return config.getString("Configuration.ResolveMaterial");
    }

    public String getEndLocationMaterial() {
        return config.getString("Configuration.EndLocationMaterial");
    }

    /**
     * Milliseconds spent on each cell while a labyrinth is built or removed.
     */
    public int getVelocityPlace() {
        return config.getInt("Configuration.VelocityPlace");
    }

    public Map<CustomMaterial, Integer> getWallMaterials() {
        return wallMaterials;
    }

    public Map<CustomMaterial, Integer> getGroundMaterials() {
        return groundMaterials;
    }

    public Chest getChest() {
        return chest;
    }

    public boolean isShowDimensionInConsole() {
        return config.getBoolean("Configuration.ShowDimensionInConsole");
    }

    public Map<String, Object> getHooks() {
        // Unlike the maps held in fields, this is read again on every call, so a hook changed
        // through saveSection shows here at once.
        return config.getConfigurationSection("Configuration.Hooks").getValues(false);
    }

    public Backup getBackup() {
        return backup;
    }

    /**
     * How many yml backups Database.backupDb keeps.
     */
    public int getBackupFiles() {
        return config.getInt("Configuration.Backup.Files");
    }

    /**
     * Console commands run for a player who reaches an end, with %player% for his name.
     */
    public List<String> getRewards() {
        return config.getStringList("Configuration.Rewards");
    }

    public void saveSection(String path, Object value) {
        config.set(path, value);
        // A failed write is only printed; the in-memory value stays changed, so the file and the
        // getters can differ until the next load.
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
