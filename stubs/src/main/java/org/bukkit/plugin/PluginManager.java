/*
 * Stand-in for the Bukkit server API: loads plug-ins through their plugin.yml, enables and
 * disables them, and hands events to their listeners.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads a plug-in jar, or a folder of classes, without enabling it. Its data folder is
     * plugins/NAME under the server's folder.
     */
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        // A jar without a plugin.yml fails here with a NullPointerException, where Bukkit throws
        // InvalidPluginException.
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(new File(server.getFolder(), "plugins"), description.getName()), loader);
        for (String command : description.getCommands()) server.addCommand(new PluginCommand(command, plugin));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(true);
        plugin.onEnable();
    }

    /**
     * Calls onDisable, then cancels the plug-in's tasks and drops its listeners.
     */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.onDisable();
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }

    /**
     * Bukkit refuses listeners from a disabled plug-in, but this registers them whatever the
     * plug-in's state.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1) continue;
            try {
                HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                handlers.register(plugin, listener, method);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no thread check here, while Bukkit throws when a synchronous event is called off
     * the main thread.
     */
    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
