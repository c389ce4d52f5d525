/*
 * Stand-in for the Bukkit server API: a section of a YAML document, read and written by dotted
 * paths. Nested sections are kept as maps, and handed out by get and getValues as sections over
 * the same data.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Bukkit returns the section itself for an empty path, and falls back to defaults for a
     * missing one; this stub has no defaults.
     */
    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) return null;
            value = map.get(key);
        }
        return section(value);
    }

    @SuppressWarnings("unchecked")
    private static Object section(Object value) {
        return value instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = map.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                map.put(keys[i], child);
            }
            map = (Map<String, Object>) child;
        }
        // Bukkit removes the key when value is null; here the null is stored, so getKeys still
        // lists that key.
        map.put(keys[keys.length - 1], value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    /**
     * The keys of this section, or with deep every path below it, with their values.
     */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            result.put(key, section(entry.getValue()));
            ConfigurationSection child = getConfigurationSection(key);
            if (deep && child != null) {
                child.getValues(true).forEach((path, value) -> result.put(key + "." + path, value));
            }
        }
        return result;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }
}
