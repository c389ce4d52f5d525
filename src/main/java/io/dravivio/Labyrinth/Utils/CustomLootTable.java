/*
 * Supplies chest loot from a YAML file in the plugin's data folder. A bundled default is copied
 * there the first time if it is absent. The file is loaded again on every call, so edits take
 * effect without a restart. Each call rolls a count between minCount and maxCount, then makes that
 * many weighted picks from the "Loot" section. Each pick becomes an item with an optional amount
 * range and enchantments, either returned as a list or placed into random distinct slots of an
 * inventory.
 */
package io.dravivio.Labyrinth.Utils;

import io.dravivio.Labyrinth.Core.Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;

public class CustomLootTable implements LootTable
{
    /**
     * Fixed key reported for this table; every instance shares the "labyrinth" key under this
     * plugin.
     */
    private NamespacedKey key = new NamespacedKey(Main.instance, "labyrinth");
    private File lootFile;


    public CustomLootTable(String fileName)
    {
        // If no bundled resource has this name, nothing is copied, and every later loot call
        // yields nothing until the file appears.
        this.lootFile = new File(Main.instance.getDataFolder().getPath(), fileName);
        if(!lootFile.exists())
        {
            try(InputStream in = Main.instance.getResource(fileName))
            {
                if(in != null)
                {
                    Files.copy(in, lootFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public NamespacedKey getKey()
    {
        return key;
    }

    /**
     * A missing file or missing "Loot" section yields an empty list. Otherwise it picks a count,
     * with defaults of 1 and 3, so the result is 1 to 3 items. Picks that resolve to nothing or to
     * air are dropped, so the list can be shorter than the count.
     */
    @Override
    public Collection<ItemStack> populateLoot(Random random, LootContext context)
    {
        List<ItemStack> items = new ArrayList<>();
        YamlConfiguration config = this.loadConfig();
        if(config == null)
        {
            return items;
        }
        ConfigurationSection lootSection = config.getConfigurationSection("Loot");
        if(lootSection == null)
        {
            return items;
        }
        int minCount = config.getInt("minCount", 1);
        int maxCount = config.getInt("maxCount", 3);
        // A negative minimum is raised to 0, and a maximum below it collapses to the minimum,
        // which keeps nextInt's bound positive.
        if(minCount < 0)
        {
            minCount = 0;
        }
        if(maxCount < minCount)
        {
            maxCount = minCount;
        }
        // With min 1 and max 3, nextInt(3) gives 0..2, so the count is 1..3.
        int count = maxCount == minCount ? minCount : random.nextInt(maxCount - minCount + 1) + minCount;
        for(int i = 0; i < count; ++i)
        {
            ItemStack item = CustomLootTable.buildItemStack(lootSection, random);
            if(item == null || item.getType() == Material.AIR) continue;
            items.add(item);
        }
        return items;
    }

    /**
     * Replaces the whole inventory: slots that receive no item are set to empty, so any existing
     * contents are cleared.
     */
    @Override
    public void fillInventory(Inventory inventory, Random random, LootContext context)
    {
        YamlConfiguration config = this.loadConfig();
        if(config == null)
        {
            return;
        }
        ConfigurationSection lootSection = config.getConfigurationSection("Loot");
        if(lootSection == null)
        {
            return;
        }
        ItemStack[] contents = new ItemStack[inventory.getSize()];
        int minCount = config.getInt("minCount", 1);
        int maxCount = config.getInt("maxCount", 3);
        if(minCount < 0)
        {
            minCount = 0;
        }
        if(maxCount < minCount)
        {
            maxCount = minCount;
        }
        int count = maxCount == minCount ? minCount : random.nextInt(maxCount - minCount + 1) + minCount;
        // Shuffled slot indexes give each item a distinct random slot, and the loop also caps the
        // count at the inventory size. A failed pick still uses up its slot and its turn.
        List<Integer> slots = IntStream.range(0, inventory.getSize()).boxed().collect(Collectors.toList());
        Collections.shuffle(slots, random);
        for(int i = 0; i < slots.size() && i < count; ++i)
        {
            int slot = slots.get(i);
            ItemStack item = CustomLootTable.buildItemStack(lootSection, random);
            if(item == null || item.getType() == Material.AIR) continue;
            contents[slot] = item;
        }
        inventory.setContents(contents);
    }

    /**
     * Returns null only when the file is absent; a file that cannot be parsed is still loaded as a
     * configuration.
     */
    private YamlConfiguration loadConfig()
    {
        if(!this.lootFile.exists())
        {
            return null;
        }
        return YamlConfiguration.loadConfiguration(this.lootFile);
    }

    /**
     * Each loot key must be an exact Material constant name such as "DIAMOND", because valueOf is
     * case sensitive. An unknown name makes this pick yield nothing. Without an "amount" key the
     * stack holds 1.
     */
    private static ItemStack buildItemStack(ConfigurationSection lootSection, Random random)
    {
        Map.Entry<String, Map<String, Object>> selected = CustomLootTable.selectRandomLootItem(lootSection, random);
        if(selected == null)
        {
            return null;
        }
        String itemKey = selected.getKey();
        Map<String, Object> itemConfig = selected.getValue();
        Material material = null;
        try
        {
            material = Material.valueOf(itemKey);
        }
        catch(Exception e)
        {
            return null;
        }
        int amount = 1;
        if(itemConfig.containsKey("amount"))
        {
            String amountStr = itemConfig.get("amount").toString();
            // "a-b" gives a value in a..b inclusive, so "2-5" yields 2 to 5. A value like "-3"
            // splits into an empty first part, fails to parse and falls back to 1, as does a
            // range whose upper bound is below its lower one.
            if(amountStr.contains("-"))
            {
                String[] parts = amountStr.split("-");
                try
                {
                    int min = Integer.parseInt(parts[0].trim());
                    int max = Integer.parseInt(parts[1].trim());
                    amount = random.nextInt(max - min + 1) + min;
                }
                catch(IllegalArgumentException e)
                {
                    amount = 1;
                }
            }
            else
            {
                try
                {
                    // A plain number such as "4" is used as given; text that is not a number falls
                    // back to 1.
                    amount = Integer.parseInt(amountStr);
                }
                catch(NumberFormatException e)
                {
                    amount = 1;
                }
            }
        }
        ItemStack item = new ItemStack(material, amount);
        if(itemConfig.containsKey("enchantments"))
        {
            // The "enchantments" value is read as a list of "NAME:level" strings.
            List<String> enchList = (List<String>)itemConfig.get("enchantments");
            CustomLootTable.applyEnchantments(item, enchList);
        }
        return item;
    }

    /**
     * Entries with fewer than two parts, an unknown name or a level that is not a number are
     * skipped. The name is upper-cased before lookup, and any parts after the level are ignored.
     */
    private static void applyEnchantments(ItemStack item, List<String> enchantments)
    {
        if(enchantments == null) return;

        for(String enchStr : enchantments)
        {
            String[] parts = enchStr.split(":");
            if(parts.length < 2) continue;
            Enchantment ench = Enchantment.getByName(parts[0].trim().toUpperCase());
            if(ench == null) continue;
            int level;
            try
            {
                level = Integer.parseInt(parts[1].trim());
            }
            catch(NumberFormatException e)
            {
                continue;
            }
            // Enchanted books store the enchantment instead of carrying it, and the true flag
            // allows levels above the normal maximum.
            if(item.getType() == Material.ENCHANTED_BOOK)
            {
                ItemMeta meta = item.getItemMeta();
                if(meta instanceof EnchantmentStorageMeta)
                {
                    ((EnchantmentStorageMeta)meta).addStoredEnchant(ench, level, true);
                    item.setItemMeta(meta);
                }
                continue;
            }
            // Unsafe enchanting accepts any level and any item type.
            item.addUnsafeEnchantment(ench, level);
        }
    }

    /**
     * Picks one entry with a chance in proportion to its "weight". With A weighted 1 and B
     * weighted 3, the total is 4 and the draw gives 0..3. Whichever entry is walked first owns a
     * band as wide as its weight, so A wins one value in four and B wins three in four. The walk
     * order does not change these odds. Entries without a weight are skipped in both loops, and a
     * total of zero or less yields null.
     */
    private static Map.Entry<String, Map<String, Object>> selectRandomLootItem(ConfigurationSection section, Random random)
    {
        // Each section is read through its values; other values become empty maps, which have no
        // weight and so are never picked.
        Map<String, Map<String, Object>> lootTable = section.getValues(false).entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue() instanceof ConfigurationSection ? ((ConfigurationSection)entry.getValue()).getValues(false) : Collections.emptyMap()));
        if(lootTable.isEmpty())
        {
            return null;
        }
        int totalWeight = 0;
        for(Map<String, Object> cfg : lootTable.values())
        {
            if(!cfg.containsKey("weight")) continue;
            totalWeight += ((Number)cfg.get("weight")).intValue();
        }
        if(totalWeight <= 0) return null;
        int selectedWeight = random.nextInt(totalWeight);
        int currentWeight = 0;
        for(Map.Entry<String, Map<String, Object>> entry : lootTable.entrySet())
        {
            Map<String, Object> cfg = entry.getValue();
            if(!cfg.containsKey("weight")) continue;
            int weight = ((Number)cfg.get("weight")).intValue();
            if(selectedWeight >= currentWeight && selectedWeight < currentWeight + weight)
            {
                return entry;
            }
            currentWeight += weight;
        }
        return null;
    }
}
