// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * The data of an item beyond its type and amount. ItemStack.getItemMeta hands out a copy, which
 * ItemStack.setItemMeta applies.
 */
public interface ItemMeta {

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    /**
     * The lore lines, or null when there are none.
     */
    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasEnchants();

    /**
     * The enchantments with their levels.
     */
    Map<Enchantment, Integer> getEnchants();

    /**
     * Adds the enchantment at the level; the stand-in sets no maximum level.
     */
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    Set<ItemFlag> getItemFlags();

    void addItemFlags(ItemFlag... flags);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    boolean hasAttributeModifiers();

    /**
     * The attribute modifiers by attribute name.
     */
    Map<String, Object> getAttributeModifiers();

    void setAttributeModifiers(Map<String, Object> modifiers);

    /**
     * The item's persistent data, changed in place.
     */
    PersistentDataContainer getPersistentDataContainer();
}
