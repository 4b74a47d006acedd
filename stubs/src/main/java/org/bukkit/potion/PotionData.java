// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.potion;

/**
 * The base data of a potion; only passed through by the plug-in.
 */
public final class PotionData {
}
