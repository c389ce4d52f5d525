/*
 * Stand-in for the Bukkit server API: a task waiting in the stand-in scheduler.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {

    private final int taskId;
    final Plugin owner;
    final Runnable runnable;
    final boolean async;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(int taskId, Plugin owner, Runnable runnable, boolean async, long nextTick, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.runnable = runnable;
        this.async = async;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * This only sets a flag, while Bukkit's BukkitTask is an interface that cancels through the
     * scheduler.
     */
    public void cancel() {
        cancelled = true;
    }
}
