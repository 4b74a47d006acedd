// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

/**
 * Finds plug-ins, registers their listeners and disables them.
 */
public interface PluginManager {

    /**
     * The plug-in of that name, or null when none is loaded.
     */
    Plugin getPlugin(String name);

    /**
     * Registers the listener's @EventHandler methods for the plug-in.
     */
    void registerEvents(Listener listener, Plugin plugin);

    /**
     * Disables the plug-in, running its onDisable.
     */
    void disablePlugin(Plugin plugin);
}
