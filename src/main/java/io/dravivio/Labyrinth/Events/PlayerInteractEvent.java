/*
 * Runs the configured reward commands when a player physically triggers a block, such as a
 * pressure plate, that sits at a labyrinth end location. The handler captures the block location
 * and the player name, then checks the block on an asynchronous task. That task compares the
 * material name with the configured end material and compares the position with every end location
 * of every labyrinth. For each match it schedules every reward command back on the main thread,
 * with %player% replaced, and runs it as the console.
 */
package io.dravivio.Labyrinth.Events;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent implements Listener {

    /**
     * The material and the reward list are read once, when the listener is built.
     */
    private final String endLocationMaterial = Main.instance.getConfigGestion().getEndLocationMaterial();
    private final List<String> actions = Main.instance.getConfigGestion().getRewards();

    public PlayerInteractEvent() {

    }


    @EventHandler (priority = EventPriority.NORMAL)
    public void onPlayerInteract(org.bukkit.event.player.PlayerInteractEvent event) {
        // Only physical triggers on an actual block go on; clicks are ignored.
        if(event.getClickedBlock() == null || event.getAction() != Action.PHYSICAL) return;

        Location possibleEndLocation = event.getClickedBlock().getLocation();
        // Only the name is passed on; it fills %player% in each command.
        String playerName = event.getPlayer().getName();

        Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {
            // Compares the block type's enum name with the configured material, ignoring case.
            if (possibleEndLocation.getBlock().getType().toString().equalsIgnoreCase(endLocationMaterial))
                for (Map.Entry<String, Labyrinth> labyrinth : Main.labyrinths.entrySet()) {
                    List<Location> locations = labyrinth.getValue().getEndLocations();
                    for (Location labEndLocation : locations) {
                        // Matches by world name and block coordinates instead of Location
                        // equality, so fractional coordinates, yaw and pitch do not affect the
                        // match.
                        if (possibleEndLocation.getWorld().getName().equalsIgnoreCase(labEndLocation.getWorld().getName()) &&
                                possibleEndLocation.getBlock().getX() == labEndLocation.getBlockX() &&
                                possibleEndLocation.getBlockY() == labEndLocation.getBlockY() &&
                                possibleEndLocation.getBlockZ() == labEndLocation.getBlockZ()) {
                            // Every match dispatches every reward, so an end location listed by
                            // two labyrinths, or twice in one list, runs the rewards more than
                            // once.
                            for (String action : actions) {
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> Bukkit.dispatchCommand(Main.instance.getServer().getConsoleSender(), action.replace("%player%", playerName)));
                            }
                        }
                    }
                }
        });
    }
}
