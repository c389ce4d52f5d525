/*
 * Stand-in for the Bukkit server API: the meta of an enchanted book, which stores enchantments.
 */
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {

    boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    Map<Enchantment, Integer> getStoredEnchants();
}
