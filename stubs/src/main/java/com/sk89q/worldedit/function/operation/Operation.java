/*
 * Stand-in for WorldEdit: a piece of work on blocks.
 */
package com.sk89q.worldedit.function.operation;

public interface Operation {

    void run();
}
