// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Static access to the running server.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Sets the server that the static calls reach; the server does this when it starts.
     */
    public static void setServer(Server running) {
        server = running;
    }

    /**
     * Creates a chest inventory on the running server.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }

    /**
     * Runs a command line on the running server.
     */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    /**
     * The running server's console.
     */
    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
