// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * A player's 36 storage slots; slot 0 is the one held in the main hand.
 */
public class PlayerInventory extends Inventory {

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "Inventory");
    }

    /**
     * The stack in the main hand; air when the hand is empty.
     */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    /**
     * The 36 storage slots, null where empty.
     */
    public ItemStack[] getStorageContents() {
        return contents();
    }

    /**
     * Adds the stacks: first onto similar stacks that are not full, then into empty slots, each up
     * to the max stack size. Returns what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int remaining = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
                ItemStack present = getItem(slot);
                if (present != null && present.isSimilar(items[i]) && present.getAmount() < max) {
                    int moved = Math.min(remaining, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack stack = items[i].clone();
                    stack.setAmount(Math.min(remaining, max));
                    setItem(slot, stack);
                    remaining -= stack.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
