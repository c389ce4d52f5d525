package io.dravivio.Labyrinth.Core;

/**
 * A cell of the grid by its two indices, as the solver walks it.
 */
public class CordXY {

    private final int x;
    private final int y;

    public CordXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
