// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

/**
 * A player on the server.
 */
public interface Player extends HumanEntity, OfflinePlayer {

    @Override
    String getName();

    /**
     * Where the player stands.
     */
    Location getLocation();

    /**
     * Plays a sound that only this player hears.
     */
    void playSound(Location location, Sound sound, float volume, float pitch);
}
