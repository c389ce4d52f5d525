/*
 * Clears a wall cell of a labyrinth when an armed player next clicks a non-air block, the
 * counterpart of wall placement. On that click the handler finds the first stored cell that is the
 * clicked block or up to altezza-1 blocks below it and cancels the interaction. It schedules a
 * main-thread task that marks the cell AIRS, updates the database and sets the column to air. Any
 * interaction action counts, and the listener unregisters itself after one armed click whether or
 * not a cell matched.
 */
package io.dravivio.Labyrinth.Events;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RemoveWallEvent implements Listener {

    /**
     * The messages are read once, when the listener is built.
     */
    private final String wallRemovedCorrectly = (String) Main.instance.getConfigGestion().getMessages().get("Success.WallRemovedCorrectly"),
            warningRemoveWallLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.RemoveWallLocation"),
            incorrectLocation = (String) Main.instance.getConfigGestion().getMessages().get("Errors.IncorrectLocation");

    public RemoveWallEvent() {

    }

    /**
     * Armed player names; a name added twice stays until it is removed twice.
     */
    private List<String> playerList = new ArrayList<>();

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(org.bukkit.event.player.PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Empty clicks and air blocks are dropped before the lookup.
        if (event.getClickedBlock() == null || event.getClickedBlock().getType() == Material.AIR) return;

        Block block = event.getClickedBlock();
        // Clicks by players who are not armed pass through untouched.
        if (playerList.contains(player.getName())) {
            boolean findLocation = false;
            outerloop:
            for (Map.Entry<String, Labyrinth> labyrinth : Main.labyrinths.entrySet()) {
                int length = labyrinth.getValue().getAltezza();
                // Checked before a labyrinth's cells are searched, so any labyrinth being saved
                // that comes earlier in the map aborts the search even when the block belongs to a
                // later one; the return skips disableEvent and leaves the player armed.
                if (labyrinth.getValue().isSaving()) {
                    Main.messageGesturePaper.sendMessage(player, warningRemoveWallLocation);
                    return;
                }
                for (CustomLocation location : labyrinth.getValue().getLocations()) {
                    if (location.equals(block.getLocation())) {
                        event.setCancelled(true);
                        // Clicked on the cell itself: the task clears from the block upward, i = 0
                        // to altezza-1; with altezza 3 it sets the block and the two above it to
                        // air.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                            location.setType("AIRS");
                            Main.db.updateLocation(location);
                            for (int i = 0; i < length; i++) {
                                labyrinth.getValue().setTypeSync(block.getLocation().add(0, i, 0), Material.AIR);
                            }
                            removePlayer(player.getName());
                        });
                        // Sent at once, before the scheduled task has run.
                        Main.messageGesturePaper.sendMessage(player, wallRemovedCorrectly);
                        findLocation = true;
                        break outerloop;
                    } else {
                        // As in the placement search, j runs from 1 to altezza-1, the wall
                        // blocks above the stored cell.
                        for (int j = 1; j < length; j++) {
                            if (location.equals(block.getLocation().subtract(0, j, 0))) {
                                int finalJ = j;
                                event.setCancelled(true);
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                                    location.setType("AIRS");
                                    Main.db.updateLocation(location);
                                    // Clears from the clicked block down to the cell, j+1 blocks,
                                    // overwriting whatever is there, unlike placement, which fills
                                    // only air; blocks above the clicked one stay.
                                    for (int i = 0; i <= finalJ; i++) {
                                            labyrinth.getValue().setTypeSync(block.getLocation().subtract(0, i, 0), Material.AIR);
                                    }
                                    removePlayer(player.getName());
                                });
                                Main.messageGesturePaper.sendMessage(player, wallRemovedCorrectly);
                                findLocation = true;
                                break outerloop;
                            }
                        }
                    }
                }
            }
            if (!findLocation)
                Main.messageGesturePaper.sendMessage(player, incorrectLocation);

            // Runs after any armed click, matched or not; a player whose click matched nothing
            // stays in playerList, but the handler is no longer registered.
            disableEvent();
        }
    }

    public void addPlayer(String playerName) {
        playerList.add(playerName);
    }

    public void removePlayer(String playerName) {
        playerList.remove(playerName);
    }

    /**
     * Detaches this instance from player interact events only.
     */
    public void disableEvent() {
        org.bukkit.event.player.PlayerInteractEvent.getHandlerList().unregister(this);
    }

}
