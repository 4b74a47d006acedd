// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

/**
 * Meta of dyed leather armour; no stand-in item has one.
 */
public interface LeatherArmorMeta extends ItemMeta {

    Color getColor();

    void setColor(Color color);
}
