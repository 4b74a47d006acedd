// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.FireworkEffect;

/**
 * Meta of a firework rocket; no stand-in item has one.
 */
public interface FireworkMeta extends ItemMeta {

    int getPower();

    void setPower(int power);

    List<FireworkEffect> getEffects();

    void addEffect(FireworkEffect effect);
}
