// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click on a slot of an open inventory view. Raw slots below the top inventory's size are in the
 * top inventory, the others in the player's own.
 */
public class InventoryClickEvent {
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        Inventory top = view.getTopInventory();
        boolean inTop = rawSlot < top.getSize();
        this.clickedInventory = inTop ? top : view.getBottomInventory();
        this.slot = inTop ? rawSlot : rawSlot - top.getSize();
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    /**
     * The stack in the clicked slot, or null.
     */
    public ItemStack getCurrentItem() {
        return slot >= 0 && slot < clickedInventory.getSize() ? clickedInventory.getItem(slot) : null;
    }

    /**
     * The slot's index in the clicked inventory.
     */
    public int getSlot() {
        return slot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
