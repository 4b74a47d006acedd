// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/**
 * Meta of a player head; no stand-in item has one.
 */
public interface SkullMeta extends ItemMeta {

    boolean hasOwner();

    OfflinePlayer getOwningPlayer();

    boolean setOwningPlayer(OfflinePlayer owner);
}
