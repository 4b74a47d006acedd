// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * An enchantment, known by its upper-case name and its minecraft key. The stand-in knows a few.
 */
public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION = new Enchantment("PROTECTION");
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");
    public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");
    public static final Enchantment FORTUNE = new Enchantment("FORTUNE");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH");
    public static final Enchantment MENDING = new Enchantment("MENDING");

    private final String name;
    private final NamespacedKey key;

    private Enchantment(String name) {
        this.name = name;
        this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT));
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    public NamespacedKey getKey() {
        return key;
    }

    /**
     * The enchantment with this name, or null.
     */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    /**
     * The enchantment with this key, or null.
     */
    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : BY_NAME.values()) {
            if (enchantment.key.equals(key)) {
                return enchantment;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
