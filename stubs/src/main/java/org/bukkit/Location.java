// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

/**
 * A place in a world; the stand-in server has no world, so it holds nothing.
 */
public class Location {
}
