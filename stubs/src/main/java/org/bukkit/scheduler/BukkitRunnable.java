/*
 * Stand-in for the Bukkit server API: a runnable that schedules itself and can cancel its own
 * task.
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public synchronized BukkitTask runTask(Plugin plugin) {
        task = Bukkit.getScheduler().runTask(plugin, this);
        return task;
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
        return task;
    }

    public synchronized void cancel() {
        task.cancel();
    }
}
