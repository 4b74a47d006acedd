// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

/**
 * Values that plug-ins keep on an item under namespaced keys.
 */
public interface PersistentDataContainer {

    /**
     * Stores the value under the key.
     */
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);

    /**
     * The value under the key, or null.
     */
    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);
}
