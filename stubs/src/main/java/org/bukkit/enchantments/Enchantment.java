/*
 * Stand-in for the Bukkit server API: a few enchantments, looked up by name.
 */
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION,
    SHARPNESS,
    UNBREAKING;

    /**
     * The enchantment of that exact name, or null.
     */
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.name().equals(name)) return enchantment;
        }
        return null;
    }
}
