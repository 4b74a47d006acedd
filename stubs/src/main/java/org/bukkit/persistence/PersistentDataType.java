// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.persistence;

/**
 * The type of a value kept in an item's persistent data.
 *
 * @param <T> the stored type
 * @param <Z> the type the plug-in reads and writes
 */
public interface PersistentDataType<T, Z> {
    /**
     * A text value.
     */
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}
