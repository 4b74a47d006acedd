// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * A tree of settings reached by dotted paths such as "settings.prefix". Keys keep the order in
 * which they were loaded or set.
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Whether the path holds a value.
     */
    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * The value at the path, or null.
     */
    public Object get(String path) {
        ConfigurationSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.values.get(keys[i]) instanceof ConfigurationSection child)) {
                return null;
            }
            section = child;
        }
        return section.values.get(keys[keys.length - 1]);
    }

    /**
     * Sets the value at the path, creating the sections on the way; null removes it. A map becomes
     * a section.
     */
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection parent = dot < 0 ? this : sectionAt(path.substring(0, dot));
        String key = path.substring(dot + 1);
        if (value == null) {
            parent.values.remove(key);
        } else if (value instanceof Map<?, ?> map) {
            ConfigurationSection child = new ConfigurationSection();
            map.forEach((k, v) -> child.set(String.valueOf(k), v));
            parent.values.put(key, child);
        } else {
            parent.values.put(key, value);
        }
    }

    /**
     * Replaces whatever is at the path with a new empty section and returns it.
     */
    public ConfigurationSection createSection(String path) {
        set(path, Map.of());
        return getConfigurationSection(path);
    }

    private ConfigurationSection sectionAt(String path) {
        ConfigurationSection section = this;
        for (String key : path.split("\\.")) {
            if (!(section.values.get(key) instanceof ConfigurationSection)) {
                section.values.put(key, new ConfigurationSection());
            }
            section = (ConfigurationSection) section.values.get(key);
        }
        return section;
    }

    /**
     * The keys directly below this section, in order; deep is not supported by the stand-in.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    /**
     * The section at the path, or null when the path holds none.
     */
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /**
     * The value at the path as text, or def when there is none.
     */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    /**
     * The number at the path as an int, or def when there is no number.
     */
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    /**
     * The number at the path as a double, or def when there is no number.
     */
    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    /**
     * The boolean at the path, or def when there is none.
     */
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean flag ? flag : def;
    }

    /**
     * The list at the path as text lines; empty when the path holds no list.
     */
    public List<String> getStringList(String path) {
        List<String> lines = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            list.stream().filter(line -> line != null).forEach(line -> lines.add(String.valueOf(line)));
        }
        return lines;
    }

    /**
     * The item stack at the path, also when it was loaded from a file as a section; or null.
     */
    public ItemStack getItemStack(String path) {
        Object value = get(path);
        if (value instanceof ConfigurationSection section && section.contains("type")) {
            return ItemStack.deserialize(section.toPlain());
        }
        return value instanceof ItemStack stack ? stack : null;
    }

    /**
     * This section as plain maps, lists and values, item stacks included.
     */
    protected Map<String, Object> toPlain() {
        Map<String, Object> plain = new LinkedHashMap<>();
        values.forEach((key, value) -> plain.put(key, value instanceof ConfigurationSection section
                ? section.toPlain()
                : value instanceof ItemStack stack ? stack.serialize() : value));
        return plain;
    }

    /**
     * Replaces the content with the plain values of a loaded map.
     */
    protected void load(Map<?, ?> map) {
        values.clear();
        map.forEach((key, value) -> set(String.valueOf(key), value));
    }
}
