// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory;

/**
 * The owner of an inventory.
 */
public interface InventoryHolder {

    /**
     * The inventory this holder owns.
     */
    Inventory getInventory();
}
