// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

/**
 * Meta of an item that has a repair cost; no stand-in item has one.
 */
public interface Repairable {

    int getRepairCost();

    void setRepairCost(int cost);
}
