// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

/**
 * The sounds that zShop's configuration names.
 */
public enum Sound {
    BLOCK_CHEST_OPEN,
    BLOCK_CHEST_CLOSE,
    UI_BUTTON_CLICK,
    ENTITY_ITEM_PICKUP,
    BLOCK_NOTE_BLOCK_HAT,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO,
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_EXPERIENCE_ORB_PICKUP
}
