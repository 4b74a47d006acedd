// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * Meta of an enchanted book; no stand-in item has one.
 */
public interface EnchantmentStorageMeta extends ItemMeta {

    Map<Enchantment, Integer> getStoredEnchants();

    int getStoredEnchantLevel(Enchantment enchantment);

    boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
}
