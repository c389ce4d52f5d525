/*
 * Stand-in for the Bukkit server API: an event whose action the server skips once cancelled.
 */
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
