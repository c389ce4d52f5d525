/*
 * Stand-in for the Bukkit server API: an amount of one material, with its enchantments; an
 * enchanted book keeps its own in its meta.
 */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private final Map<Enchantment, Integer> storedEnchantments = new HashMap<>();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new HashMap<>(enchantments);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /**
     * A copy, changed on the item only through setItemMeta.
     */
    public ItemMeta getItemMeta() {
        // Bukkit gives null for AIR; here every type that is not a book, AIR included, gets an
        // empty meta.
        if (type != Material.ENCHANTED_BOOK) return new ItemMeta() { };
        Map<Enchantment, Integer> stored = new HashMap<>(storedEnchantments);
        return new EnchantmentStorageMeta() {
            @Override
            public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
                return stored.put(enchantment, level) == null;
            }

            @Override
            public Map<Enchantment, Integer> getStoredEnchants() {
                return new HashMap<>(stored);
            }
        };
    }

    /**
     * This always returns true, whereas Bukkit returns false for a meta that does not fit the
     * material; only a book meta changes anything here.
     */
    public boolean setItemMeta(ItemMeta meta) {
        if (meta instanceof EnchantmentStorageMeta storage) {
            storedEnchantments.clear();
            storedEnchantments.putAll(storage.getStoredEnchants());
        }
        return true;
    }
}
