/*
 * Stand-in for WorldEdit: runs operations to their end.
 */
package com.sk89q.worldedit.function.operation;

public final class Operations {

    private Operations() {
    }

    public static void complete(Operation operation) {
        operation.run();
    }
}
