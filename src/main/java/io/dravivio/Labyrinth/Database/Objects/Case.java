/*
 * Holds the state of one labyrinth grid cell as a mutable bean: start, end, wall, border and chest
 * flags, a number, x and y coordinates, an id and the labyrinth name. Values pass through getters
 * and setters unchanged, and nothing checks or links them, so callers must keep the flags
 * consistent.
 */
package io.dravivio.Labyrinth.Database.Objects;

public class Case {

    private boolean starter, ender;
    private int number;
    private boolean wall, border, chest;
    private int x, y, id;
    private String nomeLabirinto;

    /**
     * Leaves every flag false, every int 0 and the labyrinth name null, for callers that fill the
     * fields through the setters.
     */
    public Case() {

    }

    /**
     * Sets only the start, end and wall flags and the coordinates; border, chest, number, id and
     * labyrinth name keep their defaults until set.
     */
    public Case(boolean starter, boolean ender, boolean wall, int x, int y) {
        this.starter = starter;
        this.ender = ender;
        this.wall = wall;
        this.x = x;
        this.y = y;
    }

    public boolean isBorder() {
        return border;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public boolean isWall() {
        return wall;
    }

    public void setWall(boolean wall) {
        this.wall = wall;
    }

    public boolean isStarter() {
        return starter;
    }

    public void setNumber(int n) {
        number = n;
    }

    public int getNumber() {
        return number;
    }

    public void setStarter(boolean starter) {
        this.starter = starter;
    }

    public boolean isEnder() {
        return ender;
    }

    public void setEnder(boolean ender) {
        this.ender = ender;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomeLabirinto() {
        return nomeLabirinto;
    }

    public void setNomeLabirinto(String nomeLabirinto) {
        this.nomeLabirinto = nomeLabirinto;
    }

    public boolean isChest() {
        return chest;
    }

    public void setChest(boolean chest) {
        this.chest = chest;
    }

    /**
     * Lists every field, with the labyrinth name in single quotes.
     */
    @Override
    public String toString() {
        return "Case{" +
                "starter=" + starter +
                ", ender=" + ender +
                ", number=" + number +
                ", wall=" + wall +
                ", border=" + border +
                ", chest=" + chest +
                ", x=" + x +
                ", y=" + y +
                ", id=" + id +
                ", nomeLabirinto='" + nomeLabirinto + '\'' +
                '}';
    }
}
