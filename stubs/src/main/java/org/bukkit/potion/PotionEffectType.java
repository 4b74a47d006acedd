// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.potion;

/**
 * The type of a potion effect; only passed through by the plug-in.
 */
public abstract class PotionEffectType {
}
