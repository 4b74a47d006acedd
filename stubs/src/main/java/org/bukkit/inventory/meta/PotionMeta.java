// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Meta of a potion; no stand-in item has one.
 */
public interface PotionMeta extends ItemMeta {

    PotionData getBasePotionData();

    void setBasePotionData(PotionData data);

    boolean hasCustomEffects();

    List<PotionEffect> getCustomEffects();

    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    void setMainEffect(PotionEffectType type);
}
