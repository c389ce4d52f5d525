/*
 * Stand-in for the Bukkit server API: what a plug-in's plugin.yml says of it.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        this.values = new Yaml().load(stream);
    }

    /**
     * A missing key gives the string "null" here, while Bukkit rejects a plugin.yml that lacks
     * name, version or main.
     */
    public String getName() {
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public Set<String> getCommands() {
        return values.get("commands") instanceof Map<?, ?> commands ? (Set<String>) commands.keySet() : Set.of();
    }
}
