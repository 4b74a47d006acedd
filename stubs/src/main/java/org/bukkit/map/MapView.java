// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.map;

/**
 * The view of a map item; only passed through by the plug-in.
 */
public interface MapView {
}
