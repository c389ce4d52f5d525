/*
 * Stand-in for the Bukkit server API: something that happened, handed to the listeners of its
 * type.
 */
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
