// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.potion;

/**
 * Potion types. The stand-in server brews no potions, so it knows none and valueOf always refuses.
 */
public enum PotionType {
    ;

    /**
     * The effect type of this potion type.
     */
    public PotionEffectType getEffectType() {
        return null;
    }
}
