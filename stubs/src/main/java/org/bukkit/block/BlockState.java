/*
 * Stand-in for the Bukkit server API: a copy of a block's state, written back by update().
 */
package org.bukkit.block;

public interface BlockState {

    boolean update();
}
