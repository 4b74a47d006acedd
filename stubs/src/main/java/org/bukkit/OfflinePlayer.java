// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

import java.util.UUID;

/**
 * A player known to the server, online or not.
 */
public interface OfflinePlayer {

    /**
     * The player's unique id.
     */
    UUID getUniqueId();

    /**
     * The player's name.
     */
    String getName();
}
