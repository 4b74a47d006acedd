// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of items: a type, an amount and the item meta.
 */
public class ItemStack {
    private final Material type;
    private int amount;
    private StandInItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /**
     * A copy of the item's meta, to change and apply with setItemMeta; null for air.
     */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta == null ? new StandInItemMeta() : meta.copy();
    }

    /**
     * Applies a copy of the meta; null removes it.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((StandInItemMeta) itemMeta).copy();
        return true;
    }

    /**
     * Whether the item has meta beyond the empty default.
     */
    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.copy();
        return copy;
    }

    /**
     * Whether the other stack has the same type and meta, whatever its amount.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && metaMap().equals(other.metaMap());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack that && isSimilar(that) && amount == that.amount;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + metaMap().hashCode();
    }

    private Map<String, Object> metaMap() {
        return meta == null ? Map.of() : meta.toMap();
    }

    /**
     * The stack as plain values: the form it takes in a YAML file.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (hasItemMeta()) {
            map.put("meta", meta.toMap());
        }
        return map;
    }

    /**
     * Rebuilds a stack from the values that serialize gave.
     */
    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")),
                ((Number) map.getOrDefault("amount", 1)).intValue());
        if (map.get("meta") instanceof Map<?, ?> values) {
            stack.meta = StandInItemMeta.fromMap((Map<String, Object>) values);
        }
        return stack;
    }
}
