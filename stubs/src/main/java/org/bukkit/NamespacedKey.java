// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/**
 * A key of the form namespace:key, the namespace being a plug-in's name or "minecraft".
 */
public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * A key in the plug-in's own namespace.
     */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key.toLowerCase(Locale.ROOT);
    }

    /**
     * A key in the game's own namespace.
     */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
