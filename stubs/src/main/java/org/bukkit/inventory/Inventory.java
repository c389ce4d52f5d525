/*
 * Stand-in for the Bukkit server API: a row of item slots.
 */
package org.bukkit.inventory;

public class Inventory {

    private ItemStack[] contents;

    public Inventory(int size) {
        this.contents = new ItemStack[size];
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] contents) {
        this.contents = contents.clone();
    }
}
