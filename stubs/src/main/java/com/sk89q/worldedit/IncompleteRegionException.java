/*
 * Stand-in for WorldEdit: a selection whose corners are not both set.
 */
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {

    public IncompleteRegionException() {
        super("Make a region selection first.");
    }
}
