/*
 * Stand-in for the Bukkit server API: the materials that config.yml, the tests and the README
 * name, each knowing whether it is a block.
 */
package org.bukkit;

public enum Material {
    AIR(true),
    CHEST(true),
    COBBLESTONE(true),
    DIRT(true),
    GLOWSTONE(true),
    GOLD_BLOCK(true),
    GRASS_BLOCK(true),
    MOSSY_STONE_BRICKS(true),
    OAK_PLANKS(true),
    STONE(true),
    STONE_BRICKS(true),
    STONE_PRESSURE_PLATE(true),
    DIAMOND(false),
    ENCHANTED_BOOK(false),
    GOLDEN_APPLE(false),
    IRON_SWORD(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    /**
     * The material of that exact name, or null.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
