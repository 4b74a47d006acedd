// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * The running server, as a plug-in sees it.
 */
public interface Server {

    /**
     * The manager of plug-ins and event listeners.
     */
    PluginManager getPluginManager();

    /**
     * The registry of services that plug-ins provide, such as an economy.
     */
    ServicesManager getServicesManager();

    /**
     * Creates a chest inventory; size must be a multiple of 9 from 9 to 54.
     */
    Inventory createInventory(InventoryHolder owner, int size, String title);

    /**
     * Runs a command line as the sender would type it, without the leading slash.
     */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    /**
     * The server console as a command sender.
     */
    CommandSender getConsoleSender();
}
