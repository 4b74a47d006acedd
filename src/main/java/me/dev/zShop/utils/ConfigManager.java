/*
 * Reads shop settings from the plugin's main configuration and turns them into colored text,
 * formatted prices, sounds and menu button items. Each getter reads plugin.getConfig() at call
 * time and keeps no copy, so callers always see the values currently loaded. Text goes through
 * colorize, which translates '&' color codes, and getMessage also puts the colored prefix in
 * front. A category is a top-level section that must contain "items", while its title and display
 * name come from a separate "category-settings" section. Missing or invalid entries give defaults
 * and log warnings instead of throwing.
 */
package me.dev.zShop.utils;

import java.text.DecimalFormat;
import java.util.List;

import me.dev.zShop.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfigManager {
    /**
     * Owning plugin; every lookup goes through its getConfig() and getLogger().
     */
    private final Main plugin;

    public ConfigManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Get the prefix for messages
     */
    public String getPrefix() {
        // The built-in default is used only when "settings.prefix" is absent, and it is colorized
        // the same way as a configured prefix.
        return ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("settings.prefix", "&8[&bz&3Shop&8] &7"));
    }

    /**
     * Format price for better readability (k, m, b)
     */
    public String formatPrice(double price) {
        // Negative prices are clamped to zero, so -5 formats as "0".
        price = Math.max(0, price);

        // Tiers are checked from largest to smallest so each price gets exactly one suffix, for
        // example 2,345,678 becomes 2.345678 and then "2.35" plus the million suffix, and 1500
        // becomes "1.5" plus the thousand suffix; the "#.##" pattern keeps at most two decimals
        // and drops trailing zeros.
        if (price >= 1000000000) {
            return new DecimalFormat("#.##").format(price / 1000000000) + plugin.getConfig().getString("price-format.billion", "b");
        } else if (price >= 1000000) {
            return new DecimalFormat("#.##").format(price / 1000000) + plugin.getConfig().getString("price-format.million", "m");
        } else if (price >= 1000) {
            return new DecimalFormat("#.##").format(price / 1000) + plugin.getConfig().getString("price-format.thousand", "k");
        } else {
            // Below 1000 no suffix is added, so 12.5 stays "12.5" and 7.0 becomes "7".
            return new DecimalFormat("#.##").format(price);
        }
    }

    /**
     * Colorize a string with & color codes
     */
    public String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Get configuration for main menu
     */
    public ConfigurationSection getMainMenuConfig() {
        return plugin.getConfig().getConfigurationSection("main-menu");
    }

    /**
     * Get configuration for a category
     */
    public ConfigurationSection getCategoryConfig(String category) {
        // The category key is looked up as a top-level path, so it must match a root section of
        // the config exactly.
        ConfigurationSection categorySection = plugin.getConfig().getConfigurationSection(category);
        if (categorySection == null) {
            plugin.getLogger().warning("Kategorie '" + category + "' nicht in der Konfiguration gefunden!");
            return null;
        }

        // A category without an "items" child is treated the same as a missing one, so
        // getCategoryItems never returns a section for it.
        if (!categorySection.contains("items")) {
            plugin.getLogger().warning("Kategorie '" + category + "' hat keine Items-Sektion!");
            return null;
        }

        return categorySection;
    }

    /**
     * Get items configuration for a category
     */
    public ConfigurationSection getCategoryItems(String category) {
        ConfigurationSection categorySection = getCategoryConfig(category);
        // Null here means either the category or its "items" section is missing; a warning has
        // already been logged by getCategoryConfig.
        return categorySection != null ? categorySection.getConfigurationSection("items") : null;
    }

    /**
     * Get category settings from category-settings section
     */
    public ConfigurationSection getCategorySettings() {
        return plugin.getConfig().getConfigurationSection("category-settings");
    }

    /**
     * Get the title for a category from category-settings
     */
    public String getCategoryTitle(String category) {
        // The dotted path reaches the nested section for this category under "category-settings".
        ConfigurationSection settings = plugin.getConfig().getConfigurationSection("category-settings." + category);
        if (settings != null) {
            // When the settings section exists but has no "title", the fallback is "Shop: " plus
            // the key, without the "&8» &7" decoration used when the section is missing entirely.
            return colorize(settings.getString("title", "Shop: " + category));
        }

        // Default title
        return colorize("&8» &7Shop: " + category);
    }

    /**
     * Get the display name for a category from category-settings
     */
    public String getCategoryName(String category) {
        ConfigurationSection settings = plugin.getConfig().getConfigurationSection("category-settings." + category);
        if (settings != null) {
            // A missing "name" falls back to the raw key, still passed through colorize.
            return colorize(settings.getString("name", category));
        }

        // Default to category key
        return category;
    }

    /**
     * Get a message from the config
     */
    public String getMessage(String key, String... replacements) {
        // An absent key and a key set to an empty string both lead to the "Message not found" text
        // below.
        String message = plugin.getConfig().getString("messages." + key, "");
        if (message.isEmpty()) {
            return getPrefix() + "Message not found: " + key;
        }

        // Replace placeholders
        if (replacements != null && replacements.length >= 2) {
            // Replacements are read as name/value pairs, so ("player", "Steve", "price", "5k")
            // replaces "%player%" with "Steve" and "%price%" with "5k"; a trailing unpaired
            // argument is skipped.
            for (int i = 0; i < replacements.length; i += 2) {
                if (i + 1 < replacements.length) {
                    // Format placeholders with % if they don't already have it
                    String placeholder = replacements[i];
                    // Percent signs are added only where missing, so "player", "%player" and
                    // "%player%" all target "%player%".
                    if (!placeholder.startsWith("%")) {
                        placeholder = "%" + placeholder;
                    }
                    if (!placeholder.endsWith("%")) {
                        placeholder = placeholder + "%";
                    }
                    // Every occurrence of the placeholder is replaced, and this happens before
                    // colorize so values that contain '&' codes are colored too.
                    message = message.replace(placeholder, replacements[i + 1]);
                }
            }
        }

        // Only the message is colorized here; the prefix from getPrefix is already colorized.
        return getPrefix() + colorize(message);
    }

    /**
     * Remove color codes from a string
     */
    public String stripColor(String text) {
        if (text == null) return "";
        // '&' codes are first turned into section-sign codes so stripColor removes both kinds;
        // null gives an empty string.
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', text));
    }

    /**
     * Format material name for display
     */
    public String formatMaterialName(String materialName) {
        if (materialName == null) return "Unknown";

        // Special case for legacy materials
        if (materialName.startsWith("LEGACY_")) {
            // Seven is the length of "LEGACY_", so "LEGACY_OAK_LOG" continues as "OAK_LOG".
            materialName = materialName.substring(7);
        }

        // Format to nicer display name
        String[] words = materialName.toLowerCase().split("_");
        StringBuilder result = new StringBuilder();

        for (String word : words) {
            // Empty pieces from doubled, leading or trailing underscores are skipped.
            if (word.length() > 0) {
                result.append(word.substring(0, 1).toUpperCase())
                        .append(word.substring(1))
                        .append(" ");
            }
        }

        // Trim drops the space appended after the last word, giving "Oak Log".
        return result.toString().trim();
    }

    /**
     * Get command for an item
     */
    public String getItemCommand(String category, String itemKey) {
        String path = category + ".items." + itemKey + ".command";
        // Returns null when no command is configured under category.items.itemKey.command.
        return plugin.getConfig().getString(path);
    }

    /**
     * Check if an item has a command configured
     */
    public boolean hasItemCommand(String category, String itemKey) {
        String path = category + ".items." + itemKey + ".command";
        // True only when the path exists and holds a non-empty string, so an empty command counts
        // as none.
        return plugin.getConfig().contains(path) &&
                plugin.getConfig().getString(path) != null &&
                !plugin.getConfig().getString(path).isEmpty();
    }

    /**
     * Get sound configuration for an action
     */
    public String getSound(String action) {
        // Null when the action has no sound entry; playSound then plays nothing.
        return plugin.getConfig().getString("sounds." + action + ".sound");
    }

    public float getSoundVolume(String action) {
        // Volume and pitch default to 1.0 and are stored as doubles in the config, then narrowed
        // to float for the Bukkit API.
        return (float) plugin.getConfig().getDouble("sounds." + action + ".volume", 1.0);
    }

    public float getSoundPitch(String action) {
        return (float) plugin.getConfig().getDouble("sounds." + action + ".pitch", 1.0);
    }

    /**
     * Play sound for an action
     */
    public void playSound(Player player, String action) {
        String soundName = getSound(action);
        if (soundName != null && !soundName.isEmpty()) {
            try {
                // The name is uppercased before matching the Sound constants, so
                // "entity_player_levelup" works; unknown names are logged and skipped rather than
                // thrown.
                Sound sound = Sound.valueOf(soundName.toUpperCase());
                // The sound plays at the player's own location and only that player hears it.
                player.playSound(player.getLocation(), sound, getSoundVolume(action), getSoundPitch(action));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid sound configured for action '" + action + "': " + soundName);
            }
        }
    }

    /**
     * Get a custom button item
     */
    public ItemStack getButtonItem(String key) {
        // Direkter Zugriff auf den Schlüssel wie er in der config.yml steht (ohne zusätzlichen Pfad)
        // Prüfe, ob die Konfiguration vorhanden ist
        if (!plugin.getConfig().contains(key)) {
            // When the key is missing, three known button keys get a built-in dye item with a
            // colored name and any other key gets a plain STONE item.
            plugin.getLogger().warning("Button configuration not found: " + key + ". Creating fallback button.");

            // Fallback-Implementierung für wichtige Buttons
            if (key.equals("back-button")) {
                ItemStack fallbackButton = new ItemStack(Material.RED_DYE);
                ItemMeta meta = fallbackButton.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(colorize("&c« Back"));
                    fallbackButton.setItemMeta(meta);
                }
                return fallbackButton;
            } else if (key.equals("buy-button")) {
                ItemStack fallbackButton = new ItemStack(Material.LIME_DYE);
                ItemMeta meta = fallbackButton.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(colorize("&a✓ Buy"));
                    fallbackButton.setItemMeta(meta);
                }
                return fallbackButton;
            } else if (key.equals("cancel-button")) {
                ItemStack fallbackButton = new ItemStack(Material.RED_DYE);
                ItemMeta meta = fallbackButton.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(colorize("&c✗ Cancel"));
                    fallbackButton.setItemMeta(meta);
                }
                return fallbackButton;
            }

            // Standard-Fallback
            return new ItemStack(Material.STONE);
        }

        // Lade Name und Material aus der Konfiguration
        String name = plugin.getConfig().getString(key + ".name", "&7Button");
        // A missing material defaults to STONE, and an unknown one falls back to STONE below after
        // a warning.
        String materialName = plugin.getConfig().getString(key + ".material", "STONE");
        List<String> lore = plugin.getConfig().getStringList(key + ".lore");

        // Versuche, das Material zu laden
        Material material;
        try {
            // Matching is case-insensitive because the configured name is uppercased first.
            material = Material.valueOf(materialName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid material in button config: " + materialName + ". Using STONE instead.");
            material = Material.STONE;
        }

        // Erstelle das ItemStack
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        // Meta can be null for materials that carry none, such as air; the item is then returned
        // without name or lore.
        if (meta != null) {
            meta.setDisplayName(colorize(name));

            // Lore is set only when at least one line is configured, and each line is colorized
            // separately.
            if (lore != null && !lore.isEmpty()) {
                meta.setLore(lore.stream()
                        .map(this::colorize)
                        .toList());
            }

            // The meta is a copy, so the changes take effect only once it is written back to the
            // item.
            item.setItemMeta(meta);
        }

        return item;
    }
}
