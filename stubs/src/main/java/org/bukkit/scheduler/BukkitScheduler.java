/*
 * Stand-in for the Bukkit server API: a scheduler driven by ticks, 20 a second on the stand-in
 * server. At each tick the tasks due run in the order they were scheduled: sync ones on the
 * thread that ticks, the server's main thread, async ones on a thread pool. The tick ends once
 * the async tasks it started have ended, so a run of ticks gives the same result each time. A
 * delay of 0 means the next tick.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;
    private int lastId;

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
        BukkitTask task = new BukkitTask(++lastId, plugin, runnable, async, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, 0);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, 0);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, 0);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (BukkitTask task : tasks) {
            if (task.owner == plugin) task.cancel();
        }
    }

    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            for (BukkitTask task : tasks) {
                if (task.nextTick <= currentTick) due.add(task);
            }
            for (BukkitTask task : due) {
                if (task.period > 0) task.nextTick = currentTick + task.period;
                else tasks.remove(task);
            }
        }
        List<Future<?>> running = new ArrayList<>();
        for (BukkitTask task : due) {
            if (task.isCancelled()) continue;
            if (task.async) running.add(pool.submit(() -> run(task)));
            else run(task);
        }
        for (Future<?> future : running) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    private static void run(BukkitTask task) {
        try {
            task.runnable.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        pool.shutdownNow();
    }
}
