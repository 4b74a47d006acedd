// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * A human in the world, who has an inventory and can look into another one.
 */
public interface HumanEntity extends CommandSender, InventoryHolder {

    /**
     * The human's own inventory.
     */
    @Override
    PlayerInventory getInventory();

    /**
     * Opens the inventory, closing the one open before.
     */
    InventoryView openInventory(Inventory inventory);

    /**
     * The inventory view that is open now.
     */
    InventoryView getOpenInventory();
}
