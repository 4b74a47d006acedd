// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.block.banner;

/**
 * One pattern layer of a banner; only passed through by the plug-in.
 */
public class Pattern {
}
