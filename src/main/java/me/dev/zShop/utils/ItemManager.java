/*
 * Keeps named custom ItemStacks in a memory map mirrored in items.yml inside the plugin's data
 * folder. The constructor creates the folder and file when needed, loads the YAML and then fills
 * the map from its "items" section. saveCustomItem stores a clone in both the map and the YAML and
 * writes the file at once, and getCustomItem hands out clones so callers cannot change the stored
 * copy.
 */
package me.dev.zShop.utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.dev.zShop.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ItemManager {
    private final Main plugin;
    /**
     * Maps each key under "items" to its stack; filled by loadItems and saveCustomItem.
     */
    private final Map<String, ItemStack> customItems;
    private final File itemsFile;
    private FileConfiguration itemsConfig;

    public ItemManager(Main plugin) {
        this.plugin = plugin;
        this.customItems = new HashMap<>();
        this.itemsFile = new File(plugin.getDataFolder(), "items.yml");
        // setup must run before loadItems because it assigns itemsConfig.
        setup();
        loadItems();
    }

    private void setup() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        if (!itemsFile.exists()) {
            try {
                itemsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Error creating items.yml: " + e.getMessage());
            }
        }

        // An empty or newly created file loads as an empty configuration.
        itemsConfig = YamlConfiguration.loadConfiguration(itemsFile);
    }

    private void loadItems() {
        // A file without an "items" section gets an empty one, written to disk right away, and
        // there is nothing to load.
        if (!itemsConfig.contains("items")) {
            itemsConfig.createSection("items");
            save();
            return;
        }

        for (String key : itemsConfig.getConfigurationSection("items").getKeys(false)) {
            try {
                // Entries that do not deserialize to an ItemStack return null and are skipped; an
                // exception is logged so the remaining entries still load.
                ItemStack item = itemsConfig.getItemStack("items." + key);
                if (item != null) {
                    customItems.put(key, item);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Error loading item " + key + ": " + e.getMessage());
            }
        }
    }

    public void saveAll() {
        for (Map.Entry<String, ItemStack> entry : customItems.entrySet()) {
            // Writes every cached entry back; keys present only in the YAML are left as they are.
            itemsConfig.set("items." + entry.getKey(), entry.getValue());
        }
        save();
    }

    public void saveCustomItem(String key, ItemStack item) {
        // Create a true clone to ensure complete metadata preservation
        ItemStack originalItem = item.clone();

        // Store in memory cache
        customItems.put(key, originalItem);

        // Store in config - Bukkit's serializer will handle the complete metadata
        itemsConfig.set("items." + key, originalItem);

        // Save to disk
        save();

        plugin.getLogger().info("Custom item saved with key: " + key);
    }


    public ItemStack getCustomItem(String key) {
        ItemStack item = customItems.get(key);
        // A clone is returned so that changes by the caller do not alter the cached item.
        return item != null ? item.clone() : null;
    }

    private void save() {
        try {
            // Failure to write is logged, not thrown, so the in-memory map stays updated even when
            // the file does not.
            itemsConfig.save(itemsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Error saving items.yml: " + e.getMessage());
        }
    }
}
