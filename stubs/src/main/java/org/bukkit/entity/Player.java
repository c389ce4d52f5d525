/*
 * Stand-in for the Bukkit server API: the one player, named Player, who has every permission.
 * What he is sent is printed on the console after his name.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private volatile Location location;

    public Player(Location location) {
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[Player] " + message);
    }

    @Override
    public String getName() {
        return "Player";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    /**
     * A copy, so changing it does not move the player.
     */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }
}
