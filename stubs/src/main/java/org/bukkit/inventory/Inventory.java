// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory;

import java.util.Arrays;

/**
 * A row of item slots with an owner and a title. A stack put into a slot is copied; the stack that
 * getItem returns is the one in the slot.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * The stack in the slot, or null when it is empty.
     */
    public ItemStack getItem(int index) {
        return slots[index];
    }

    /**
     * Puts a copy of the stack in the slot; null or air empties it.
     */
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == org.bukkit.Material.AIR ? null : item.clone();
    }

    /**
     * Empties every slot.
     */
    public void clear() {
        Arrays.fill(slots, null);
    }

    /**
     * The first slot holding a stack equal to the given one, amount included, or -1.
     */
    public int first(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (item != null && item.equals(slots[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A copy of the slot array.
     */
    protected ItemStack[] contents() {
        return slots.clone();
    }
}
