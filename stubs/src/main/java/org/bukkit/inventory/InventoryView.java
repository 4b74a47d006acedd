// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * What a player sees while an inventory is open: that inventory on top, their own below.
 */
public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    /**
     * The title of the top inventory.
     */
    public String getTitle() {
        return top.title;
    }
}
