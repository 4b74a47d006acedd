// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

/**
 * The item types that zShop, its config.yml and the stand-in console use, with their max stack
 * sizes.
 */
public enum Material {
    AIR(0),
    STONE(64),
    COBBLESTONE(64),
    DIRT(64),
    GRASS_BLOCK(64),
    OAK_LOG(64),
    OAK_PLANKS(64),
    GLASS(64),
    BRICKS(64),
    RED_DYE(64),
    LIME_DYE(64),
    RED_STAINED_GLASS_PANE(64),
    LIME_STAINED_GLASS_PANE(64),
    DIAMOND(64),
    IRON_INGOT(64),
    GOLD_INGOT(64),
    EMERALD(64),
    COAL(64),
    REDSTONE(64),
    BREAD(64),
    APPLE(64),
    COOKED_BEEF(64),
    GOLDEN_APPLE(64),
    EXPERIENCE_BOTTLE(64),
    ENDER_PEARL(16),
    SNOWBALL(16),
    EGG(16),
    OAK_SIGN(16),
    POTION(1),
    IRON_PICKAXE(1),
    DIAMOND_PICKAXE(1),
    DIAMOND_SWORD(1),
    IRON_SWORD(1),
    BOW(1),
    NAME_TAG(64),
    CHEST(64),
    TORCH(64);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    /**
     * How many items of this type fit in one stack.
     */
    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * The material with exactly this name, or null.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
