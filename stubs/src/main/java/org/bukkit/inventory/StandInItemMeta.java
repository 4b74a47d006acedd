// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The one kind of item meta the stand-in has, and its form in a YAML file.
 */
final class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = new LinkedHashSet<>();
    private boolean unbreakable;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Map<String, Object> data = new LinkedHashMap<>();

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // This stub ignores ignoreLevelRestriction and keeps any level, whereas Bukkit refuses a
        // level above the enchantment's maximum unless that flag is true; the result is true only
        // when the stored level for that enchantment changed.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return new LinkedHashSet<>(flags);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasAttributeModifiers() {
        return !attributes.isEmpty();
    }

    @Override
    public Map<String, Object> getAttributeModifiers() {
        return new LinkedHashMap<>(attributes);
    }

    @Override
    public void setAttributeModifiers(Map<String, Object> modifiers) {
        attributes.clear();
        if (modifiers != null) {
            attributes.putAll(modifiers);
        }
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return new PersistentDataContainer() {
            @Override
            public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
                data.put(key.toString(), value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
                // This stub ignores the type argument and casts whatever is stored under the key's
                // text form, where Bukkit throws IllegalArgumentException when the key holds a
                // value of another type.
                return (Z) data.get(key.toString());
            }
        };
    }

    StandInItemMeta copy() {
        return fromMap(toMap());
    }

    boolean isEmpty() {
        return toMap().isEmpty();
    }

    /**
     * The meta as plain values: the form it takes in a YAML file.
     */
    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchants.forEach((enchantment, level) -> levels.put(enchantment.getName(), level));
            map.put("enchants", levels);
        }
        if (!flags.isEmpty()) {
            map.put("flags", flags.stream().map(ItemFlag::name).toList());
        }
        if (unbreakable) {
            map.put("unbreakable", true);
        }
        if (!attributes.isEmpty()) {
            map.put("attributes", new LinkedHashMap<>(attributes));
        }
        if (!data.isEmpty()) {
            map.put("persistent-data", new LinkedHashMap<>(data));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static StandInItemMeta fromMap(Map<String, Object> map) {
        StandInItemMeta meta = new StandInItemMeta();
        meta.displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> lines) {
            meta.lore = new ArrayList<>(lines.stream().map(String::valueOf).toList());
        }
        if (map.get("enchants") instanceof Map<?, ?> levels) {
            levels.forEach((name, level) -> meta.enchants.put(Enchantment.getByName(String.valueOf(name)),
                    ((Number) level).intValue()));
        }
        if (map.get("flags") instanceof List<?> names) {
            names.forEach(name -> meta.flags.add(ItemFlag.valueOf(String.valueOf(name))));
        }
        meta.unbreakable = Boolean.TRUE.equals(map.get("unbreakable"));
        if (map.get("attributes") instanceof Map<?, ?> modifiers) {
            meta.attributes.putAll((Map<String, Object>) modifiers);
        }
        if (map.get("persistent-data") instanceof Map<?, ?> values) {
            meta.data.putAll((Map<String, Object>) values);
        }
        return meta;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInItemMeta that && toMap().equals(that.toMap());
    }

    @Override
    public int hashCode() {
        return toMap().hashCode();
    }
}
