/*
 * Periodically saves in-memory labyrinths to the database on async threads. A repeating timer
 * queues a save pass; that pass walks the shared labyrinth map, skips labyrinths still being built
 * or already stored, and writes each new ready labyrinth with its locations and cases.
 * labyrinthsBackup tracks names whose save is not yet complete. When a pass ends with that set
 * empty, the timer cancels itself through stop(). start() must run before stop(), because stop()
 * cancels the task that execute() creates.
 */
package io.dravivio.Labyrinth.Utils;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.Objects.Case;
import io.dravivio.Labyrinth.Database.Objects.CustomLocation;
import io.dravivio.Labyrinth.Database.Objects.Labirinto;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Backup
{
    /**
     * Bukkit's shared scheduler, used to create the repeating timer.
     */
    private final BukkitScheduler scheduler = Bukkit.getScheduler();
    /**
     * The repeating timer; it is null until execute() has run.
     */
    private BukkitTask task;
    /**
     * Names of labyrinths whose save is pending or still blocked by an unfinished build; it also
     * serves as the lock for save passes.
     */
    private final Set<String> labyrinthsBackup = new HashSet<>();
    private boolean showBackupInConsole;
    /**
     * Period of the timer in ticks, converted from minutes in the constructor.
     */
    private long backupTime;
    /**
     * Guards execute() so a second call after start() does not create a second timer.
     */
    private boolean started = false;
    
    
    
    public Backup(boolean showBackupInConsole, long backupTime)
    {
        this.showBackupInConsole = showBackupInConsole;
        // Converts minutes to server ticks at 20 ticks a second, so 5 minutes becomes 5 * 60 * 20
        // = 6000 ticks.
        this.backupTime = backupTime * 60 * 20;
    }
    
    public void start()
    {
        // execute() runs while started is still false, so its guard lets the timer be created; the
        // flag is set only afterwards.
        execute();
        started = true;
    }
    
    public void stop()
    {
        started = false;
        // Cancelling the timer stops future passes; a pass already queued still runs.
        task.cancel();
    }
    
    
    // APRO IL THREAD AL TEMPO ORDINATO
    public void execute()
    {
        if(started)
        {
            return;
        }
        // The first run has no delay, then it repeats every backupTime ticks. Each run hands the
        // work to another async task. Runs that overlap, when saving takes longer than the period,
        // take turns on labyrinthsBackup, so a later run finds the labyrinths already stored.
        task = scheduler.runTaskTimerAsynchronously(Main.instance, () -> {
            Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> { synchronized(labyrinthsBackup)
            {
                for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet())
                {
                    //INFO CONSOLA
                    if(showBackupInConsole)
                    {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Backup for Labyrinth: " + entry.getKey());
                    }
                    
                    //CONTROLLO SE IL LABIRINTO HA FINITO DI ESSERE COSTRUITO
                    if(entry.getValue().getStartLocations().isEmpty())
                    {
                        // A labyrinth still being built stays in the set with nothing to remove
                        // it, so the set never empties and the timer keeps running.
                        labyrinthsBackup.add(entry.getKey());
                        //INFO CONSOLA
                        if(showBackupInConsole)
                        {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "This labyrinth still has not finished its creation and cannot be saved");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup for Labyrinth: " + entry.getKey());
                        }
                        continue;
                    }
                    
                    //CONTROLLO SE IL LABIRINTO GIA ESISTE NEL DATABASE E SE E PRONTO
                    Labirinto lab = Main.db.getLabyrinthWithName(entry.getKey());
                    // Only ready labyrinths that have no database row yet are written. Labyrinths
                    // already stored or not ready are left untouched and never enter the set.
                    if(lab == null && entry.getValue().isReady())
                    {
                        labyrinthsBackup.add(entry.getKey());
                        
                        //CREARE ISTANZA DEL LABIRINTO
                        lab = new Labirinto();
                        lab.setAltezza(entry.getValue().getAltezza());
                       
                        int number = entry.getValue().getLocations().size();
                        //INFO CONSOLA
                        if(showBackupInConsole)
                        {
                            Bukkit.getConsoleSender()
                                .sendMessage(ChatColor.GREEN + "Processed " + number + " quarys attempt please and not close the server");
                        }
                        
                        //CONSTRUCT LOCATION INPUT TO THE DATABASE
                        String constructLoc = entry.getValue().getConstructLocation().getWorld().getName() + ":"
                            + entry.getValue().getConstructLocation().getBlockX() + ":"
                            + entry.getValue().getConstructLocation().getBlockY() + ":"
                            + entry.getValue().getConstructLocation().getBlockZ();
                        lab.setConstructLocation(constructLoc);
                        
                        // END LOCATIONS INPUT TO THE DATABASE
                        String endLocationString = "";
                        for(Location endLoc : entry.getValue().getEndLocations())
                        {
                            endLocationString += endLoc.getWorld().getName() + ":"
                                + endLoc.getBlockX() + ":"
                                + endLoc.getBlockY() + ":"
                                + endLoc.getBlockZ() + "/";
                        }
                        lab.setEndLocation(endLocationString);
                        
                        // Both sizes are stored as the grid counts minus 2; an nbY of 21 saves 19.
                        lab.setLarghezzaY(entry.getValue().getNbY() - 2);
                        lab.setLunghezzaX(entry.getValue().getNbX() - 2);
                        lab.setNomeLabirinto(entry.getKey());
                        lab.setPorte(entry.getValue().getDoors());
        
                        // START LOCATIONS INPUT TO THE DATABASE
                        String startLocationString = "";
                        for(Location startLoc : entry.getValue().getStartLocations())
                        {
                            startLocationString += startLoc.getWorld().getName() + ":"
                                + startLoc.getBlockX() + ":"
                                + startLoc.getBlockY() + ":"
                                + startLoc.getBlockZ() + "/";
                        }
                        
                        lab.setStartLocation(startLocationString);
                        lab.setWallSpace(entry.getValue().getWallSpace());
                        
                        // INSERT OF THE LABYRINTH
                        Main.db.insertLabyrinth(lab);
                
                        // INSERT OF THE LOCATIONS
                        for(int i = 0; i < entry.getValue().getLocations().size(); i++)
                        {
                            // The counter is decreased before the check, so 2500 locations print
                            // progress at 2000, 1000 and finally 0.
                            number--;
                            if(number % 1000 == 0)
                            {
                                if(showBackupInConsole)
                                {
                                    Bukkit.getConsoleSender()
                                        .sendMessage(ChatColor.GREEN + "Remain " + number
                                            + " quarys attempt please and not close the server");
                                }
                            }
        
                            String location = entry.getValue().getLocations().get(i).getWorld() + ":"
                                + entry.getValue().getLocations().get(i).getX() + ":"
                                + entry.getValue().getLocations().get(i).getY() + ":"
                                + entry.getValue().getLocations().get(i).getZ();
                            // Each location is saved with id 0 and tagged with the labyrinth name
                            // and the location's type.
                            CustomLocation loc = new CustomLocation(0, location, entry.getKey(), entry.getValue().getLocations().get(i).getType());
                            Main.db.insertLocation(loc);
                        }
        
                        // INSERT OF THE CASES
                        for(int i = 0; i < entry.getValue().getCasesFromMatrix().size(); i++)
                        {
                            Case aCase = entry.getValue().getCasesFromMatrix().get(i);
                            aCase.setNomeLabirinto(entry.getKey());
                            Main.db.insertCase(aCase);
                        }
                
        
                        // Marks the labyrinth as no longer saving and clears its pending entry
                        // only after every insert has been issued.
                        entry.getValue().setSaving(false);
                        labyrinthsBackup.remove(entry.getKey());
                    }
    
                    //INFO CONSOLA
                    if(showBackupInConsole)
                    {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup for Labyrinth: " + entry.getKey());
                    }
                    
                }
                
                // The timer stops only when no labyrinth remains pending after the whole map has
                // been walked.
                if(labyrinthsBackup.isEmpty())
                {
                    if(showBackupInConsole)
                    {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup");
                    }
                    stop();
                }
                
                
            }});
        }, 0, backupTime); // backupTime in ticks (minutes * 60 * 20)
    }
    
}
