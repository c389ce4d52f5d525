/*
 * Turns an armed player's next block placement into a wall cell of a labyrinth. addPlayer arms a
 * name. On that player's next placement the handler looks for the first stored cell that is either
 * the placed block or up to altezza-1 blocks below it, then cancels the placement. It schedules a
 * main-thread task that marks the cell WALLS, updates the database and builds the column in the
 * labyrinth's wall material. After an armed placement the listener unregisters itself whether or
 * not a cell was found, so it must be registered again before the next use.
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
import org.bukkit.event.block.BlockPlaceEvent;

public class PlaceWallEvent implements Listener {

    /**
     * The messages are read once, when the listener is built, so Main.instance and its
     * configuration must be ready by then.
     */
    private final String wallAddedCorrectly = (String) Main.instance.getConfigGestion().getMessages().get("Success.WallAddedCorrectly");
    private final String warningSetWallLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetWallLocation");
    private final String incorrectLocation = (String) Main.instance.getConfigGestion().getMessages().get("Errors.IncorrectLocation");

    public PlaceWallEvent() {

    }

    /**
     * Armed player names; a name added twice stays until it is removed twice, because List.remove
     * drops one occurrence.
     */
    private List<String> playerList = new ArrayList<>();


    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        // The lookup runs in the handler, so the placement is cancelled while the event is still
        // open. Block and database work is handed to a later main-thread tick further down.
        if (playerList.contains(player.getName())) {
            // Decides whether the incorrect-location message is sent once the search ends.
            boolean findLocation = false;
            outerloop:
            for (Map.Entry<String, Labyrinth> labyrinth : Main.labyrinths.entrySet()) {
                // Column height used for the cell itself and for matching blocks placed above it.
                int length = labyrinth.getValue().getAltezza();
                for (CustomLocation location : labyrinth.getValue().getLocations()) {
                    if (location.equals(block.getLocation())) {
                        // Returning here neither cancels the event nor calls disableEvent, so the
                        // placed block stays and the player remains armed.
                        if (labyrinth.getValue().isSaving()) {
                            Main.messageGesturePaper.sendMessage(player, warningSetWallLocation);
                            return;
                        }
                        event.setCancelled(true);
                        // Placed on the cell itself: the task fills from the block upward, i = 0
                        // to altezza-1; with altezza 3 it sets the block and the two above it.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                            location.setType("WALLS");
                            Main.db.updateLocation(location);
                            for (int i = 0; i < length; i++) {
                                labyrinth.getValue().setTypeSync(block.getLocation().add(0,i,0), labyrinth.getValue().extractWallMaterial());
                            }
                            removePlayer(player.getName());
                        });
                        // Sent at once, before the scheduled task has run.
                        Main.messageGesturePaper.sendMessage(player, wallAddedCorrectly);
                        findLocation = true;
                        break outerloop;
                    } else {
                        // The placed block is j above a stored cell; for example, with altezza 4
                        // and a block two above the cell, j = 2 matches.
                        for (int j = 1; j < length; j++) {
                            if (location.equals(block.getLocation().subtract(0,j,0))) {
                                int finalJ = j;
                                event.setCancelled(true);
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                                    location.setType("WALLS");
                                    Main.db.updateLocation(location);
                                    // Fills from the placed block down to the cell, j+1 blocks,
                                    // touching only air so existing blocks stay; blocks above the
                                    // placed one are not added.
                                    for (int i = 0; i <= finalJ; i++) {
                                        if (block.getLocation().subtract(0,i,0).getBlock().getType() == Material.AIR)
                                            labyrinth.getValue().setTypeSync(block.getLocation().subtract(0,i,0), labyrinth.getValue().extractWallMaterial());
                                    }
                                    removePlayer(player.getName());
                                });
                                Main.messageGesturePaper.sendMessage(player, wallAddedCorrectly);
                                findLocation = true;
                                break outerloop;
                            }
                        }
                    }
                }
            }
            if (!findLocation)
                Main.messageGesturePaper.sendMessage(player, incorrectLocation);

            // Runs after any armed placement, matched or not; a player whose placement matched
            // nothing stays in playerList, but the handler is no longer registered.
            disableEvent();
        }
    }

    public void addPlayer(String playerName){
        playerList.add(playerName);
    }

    public void removePlayer(String playerName) {
        playerList.remove(playerName);
    }

    /**
     * Detaches this instance from block-place events only.
     */
    public void disableEvent() {
        BlockPlaceEvent.getHandlerList().unregister(this);
    }
}
