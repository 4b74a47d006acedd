// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.event;

/**
 * A class whose @EventHandler methods the server calls.
 */
public interface Listener {
}
