/*
 * Stand-in for the Bukkit server API: the listeners of one event type, called through
 * reflection.
 */
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {

    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();

    private record Registration(Plugin plugin, Listener listener, Method method) {
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(Plugin plugin, Listener listener, Method method) {
        registrations.add(new Registration(plugin, listener, method));
    }

    public void unregister(Listener listener) {
        registrations.removeIf(registration -> registration.listener() == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) list.registrations.removeIf(registration -> registration.plugin() == plugin);
    }

    /**
     * Handlers run in registration order, without Bukkit's sorting by priority or its skipping of
     * cancelled events for ignoreCancelled handlers.
     */
    public void call(Event event) {
        for (Registration registration : registrations) {
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
