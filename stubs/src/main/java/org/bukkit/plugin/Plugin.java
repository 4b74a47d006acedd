// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.plugin;

/**
 * A plug-in loaded by the server.
 */
public interface Plugin {

    /**
     * The name from plugin.yml.
     */
    String getName();
}
