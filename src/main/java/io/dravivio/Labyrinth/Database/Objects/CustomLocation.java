package io.dravivio.Labyrinth.Database.Objects;

import java.util.Objects;

import org.bukkit.Location;

/**
 * One stored block of a labyrinth (a row of table Locations): its world, block coordinates, the
 * labyrinth it belongs to, linked by nomeLabirinto, and its type (WALLS, AIRS, GROUNDS, ENDS or
 * CHEST).
 */
public class CustomLocation {

    private int id;
    private String world;
    private int x, y, z;
    private String nomeLabirinto;
    private String type;

    public CustomLocation() {

    }

    /**
     * location is "world:x:y:z"; the coordinates may be written as whole numbers or as doubles
     * ("world:3.0:64.0:-2.0").
     */
    public CustomLocation(int id, String location, String nomeLabirinto, String type) {
        String[] parts = location.split(":");
        this.id = id;
        this.world = parts[0];
        this.x = (int) Math.floor(Double.parseDouble(parts[1]));
        this.y = (int) Math.floor(Double.parseDouble(parts[2]));
        this.z = (int) Math.floor(Double.parseDouble(parts[3]));
        this.nomeLabirinto = nomeLabirinto;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWorld() {
        return world;
    }

    public void setWorld(String world) {
        this.world = world;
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

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public String getNomeLabirinto() {
        return nomeLabirinto;
    }

    public void setNomeLabirinto(String nomeLabirinto) {
        this.nomeLabirinto = nomeLabirinto;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True for a CustomLocation or a Bukkit Location in the same world at the same block; the
     * id, labyrinth and type are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Location location) {
            return location.getWorld() != null && location.getWorld().getName().equals(world)
                    && location.getBlockX() == x && location.getBlockY() == y && location.getBlockZ() == z;
        }
        return o instanceof CustomLocation other && Objects.equals(world, other.world)
                && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
