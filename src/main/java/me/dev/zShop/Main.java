/*
 * Starts the shop plugin and shares its helpers with the rest of the code. On enable it writes the
 * bundled config if absent, fills in any missing sections with defaults, then builds the config,
 * item and transaction helpers before looking for a Vault economy. If no economy is found, the
 * plugin disables itself and returns before the GUI manager, the shop command and the listeners
 * are created, so those getters return null. Other classes reach the helpers through the static
 * instance and the getters; reloading rebuilds the config helper, and disabling saves custom
 * items.
 */
package me.dev.zShop;

import java.util.List;

import me.dev.zShop.commands.ShopCommand;
import me.dev.zShop.gui.GUIManager;
import me.dev.zShop.listeners.GUIListener;
import me.dev.zShop.listeners.ItemInteractionListener;
import me.dev.zShop.utils.ConfigManager;
import me.dev.zShop.utils.ItemManager;
import me.dev.zShop.utils.TransactionLogger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    /**
     * Null until onEnable runs; getInstance returns this field unchanged.
     */
    private static Main instance;
    private ConfigManager configManager;
    private GUIManager guiManager;
    private Economy economy;
    private TransactionLogger transactionLogger;
    private ItemManager itemManager;
    private ItemInteractionListener itemInteractionListener;

    /**
     * Called when the plugin is enabled
     */
    @Override
    public void onEnable() {
        // Assigned before any helper is constructed, so getInstance already returns this plugin
        // while those constructors run.
        instance = this;

        // Save default configuration
        saveDefaultConfig();

        // Check and update configuration with new sections
        updateConfig();

        // Initialize managers
        configManager = new ConfigManager(this);
        // These helpers are created after updateConfig, so they read the completed configuration.
        // They exist even when the economy check below fails.
        itemManager = new ItemManager(this);
        transactionLogger = new TransactionLogger(this);

        // Setup economy
        if (!setupEconomy()) {
            // When this branch returns, guiManager stays null and no command executor or listener
            // is registered.
            getLogger().severe("Vault or an Economy plugin could not be found!");
            getLogger().severe("Disabling zShop...");
            // Disabling runs onDisable, and itemManager is already set at this point, so custom
            // items are still saved.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Initialize GUI manager
        guiManager = new GUIManager(this);

        // Register commands
        ShopCommand shopCommand = new ShopCommand(this);
        // One ShopCommand instance handles both execution and tab completion for the same command.
        getCommand("shop").setExecutor(shopCommand);
        getCommand("shop").setTabCompleter(shopCommand);

        // Register listeners
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        // Kept in a field so getItemInteractionListener returns the same instance that receives
        // events.
        itemInteractionListener = new ItemInteractionListener(this);
        getServer().getPluginManager().registerEvents(itemInteractionListener, this);

        // Enable success message
        getLogger().info("zShop has been successfully enabled!");
    }

    /**
     * Updates the configuration with new values if missing
     */
    private void updateConfig() {
        // Records whether any default was written, so the file is saved once at the end and only
        // when something changed.
        boolean configUpdated = false;

        // Settings section
        if (!getConfig().contains("settings")) {
            getLogger().warning("Settings section missing in configuration!");
            // Only creates an empty section; the prefix below is checked on its own, so an
            // existing settings section keeps its values.
            getConfig().createSection("settings");
            configUpdated = true;
        }

        // Update prefix
        if (!getConfig().contains("settings.prefix")) {
            getConfig().set("settings.prefix", "&8[&bz&3Shop&8] &7");
            configUpdated = true;
        }

        // Update Main Menu
        if (!getConfig().contains("main-menu")) {
            getLogger().warning("Main-Menu section missing in configuration!");
            // Title, size and categories are written only when the whole main-menu section is
            // absent. A main-menu that exists but lacks a title is left as it is.
            getConfig().createSection("main-menu");
            getConfig().set("main-menu.title", "&8» &bShop");
            getConfig().set("main-menu.size", 27);
            getConfig().createSection("main-menu.categories");
            configUpdated = true;
        }

        // Update Category Settings
        if (!getConfig().contains("category-settings")) {
            getLogger().warning("Category-Settings missing in configuration!");
            getConfig().createSection("category-settings");
            configUpdated = true;
        }

        // Update categories
        for (int i = 1; i <= 7; i++) {
            // The loop covers exactly category1 to category7. For example, i = 3 checks category3
            // and, if its settings are missing, gives it menu slot 12.
            String categoryKey = "category" + i;

            // Category settings
            if (!getConfig().contains("category-settings." + categoryKey)) {
                getLogger().warning("Category settings for " + categoryKey + " are missing!");
                getConfig().createSection("category-settings." + categoryKey);
                getConfig().set("category-settings." + categoryKey + ".name", "&bCategory " + i);
                getConfig().set("category-settings." + categoryKey + ".title", "&8» &bCategory " + i);
                getConfig().set("category-settings." + categoryKey + ".material", "STONE");
                // 9 + i places the seven category buttons in slots 10 to 16, one per category.
                getConfig().set("category-settings." + categoryKey + ".slot", 9 + i);
                configUpdated = true;
            }

            // Category in config
            if (!getConfig().contains(categoryKey)) {
                getLogger().warning("Category " + categoryKey + " missing in configuration!");
                getConfig().createSection(categoryKey);
                // The category section is created with only a size; its items are checked
                // separately just below.
                getConfig().set(categoryKey + ".size", 27);
                configUpdated = true;
            }

            // Items section
            if (!getConfig().contains(categoryKey + ".items")) {
                getLogger().warning("Items section for category " + categoryKey + " is missing!");
                // The example item is added only when the items section is absent, and every
                // example uses slot 10 of its own category.
                getConfig().createSection(categoryKey + ".items");

                // Example item
                String itemKey = "example_item_" + i;
                getConfig().set(categoryKey + ".items." + itemKey + ".name", "&bExample Item " + i);
                getConfig().set(categoryKey + ".items." + itemKey + ".material", "STONE");
                getConfig().set(categoryKey + ".items." + itemKey + ".price", 10.0);
                getConfig().set(categoryKey + ".items." + itemKey + ".slot", 10);
                configUpdated = true;
            }

            // Add to main menu
            if (!getConfig().contains("main-menu.categories." + categoryKey)) {
                // Adds an empty entry for each category under main-menu.categories, even when the
                // category already existed elsewhere.
                getConfig().createSection("main-menu.categories." + categoryKey);
                configUpdated = true;
            }
        }

        // Item Lore
        if (!getConfig().contains("settings.item-lore")) {
            getLogger().warning("Global item lore missing in configuration!");
            // The lore is stored as a YAML list of three lines, the middle one empty.
            getConfig().set("settings.item-lore", List.of(
                    "&7Price: &a{price}",
                    "",
                    "&7Click to purchase"
            ));
            configUpdated = true;
        }

        //  Category Lore
        if (!getConfig().contains("settings.category-lore")) {
            getLogger().warning("Global category lore missing in configuration!");
            getConfig().set("settings.category-lore", List.of(
                    "",
                    "&7Click to open this category"
            ));
            configUpdated = true;
        }

        // Sounds
        if (!getConfig().contains("sounds")) {
            getLogger().warning("Sound configuration missing! Adding default sounds...");
            // Sounds are added all together or not at all. If a sounds section exists but lacks
            // one entry, that entry is not added here.
            getConfig().createSection("sounds");

            // Default sounds
            getConfig().set("sounds.menu_open.sound", "BLOCK_CHEST_OPEN");
            getConfig().set("sounds.menu_open.volume", 0.5);
            getConfig().set("sounds.menu_open.pitch", 1.0);

            getConfig().set("sounds.menu_close.sound", "BLOCK_CHEST_CLOSE");
            getConfig().set("sounds.menu_close.volume", 0.5);
            getConfig().set("sounds.menu_close.pitch", 1.0);

            getConfig().set("sounds.category_click.sound", "UI_BUTTON_CLICK");
            getConfig().set("sounds.category_click.volume", 0.5);
            getConfig().set("sounds.category_click.pitch", 1.0);

            getConfig().set("sounds.item_click.sound", "ENTITY_ITEM_PICKUP");
            getConfig().set("sounds.item_click.volume", 0.5);
            getConfig().set("sounds.item_click.pitch", 1.2);

            getConfig().set("sounds.amount_change.sound", "BLOCK_NOTE_BLOCK_HAT");
            getConfig().set("sounds.amount_change.volume", 0.3);
            getConfig().set("sounds.amount_change.pitch", 1.5);

            getConfig().set("sounds.purchase_success.sound", "ENTITY_PLAYER_LEVELUP");
            getConfig().set("sounds.purchase_success.volume", 0.5);
            getConfig().set("sounds.purchase_success.pitch", 1.0);

            getConfig().set("sounds.purchase_failed.sound", "ENTITY_VILLAGER_NO");
            getConfig().set("sounds.purchase_failed.volume", 0.5);
            getConfig().set("sounds.purchase_failed.pitch", 1.0);

            getConfig().set("sounds.inventory_full.sound", "ENTITY_VILLAGER_NO");
            getConfig().set("sounds.inventory_full.volume", 0.5);
            getConfig().set("sounds.inventory_full.pitch", 0.8);

            getConfig().set("sounds.transaction_error.sound", "ENTITY_ENDERMAN_TELEPORT");
            getConfig().set("sounds.transaction_error.volume", 0.5);
            getConfig().set("sounds.transaction_error.pitch", 0.5);

            getConfig().set("sounds.command_execute.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
            getConfig().set("sounds.command_execute.volume", 0.5);
            getConfig().set("sounds.command_execute.pitch", 1.2);

            configUpdated = true;
        }

        // Back button
        if (!getConfig().contains("back-button")) {
            getLogger().warning("Back button configuration missing! Adding default button...");
            // The back, buy and cancel buttons are each filled only when their whole section is
            // absent, so a partly written button keeps its gaps.
            getConfig().set("back-button.name", "&c« ʙᴀᴄᴋ");
            getConfig().set("back-button.material", "RED_DYE");
            getConfig().set("back-button.lore", List.of(
                    "&7ʀᴇᴛᴜʀɴ ᴛᴏ ᴛʜᴇ ᴘʀᴇᴠɪᴏᴜs ᴍᴇɴᴜ"
            ));
            configUpdated = true;
        }

        // Buy Button
        if (!getConfig().contains("buy-button")) {
            getLogger().warning("Buy button configuration missing! Adding default button...");
            getConfig().set("buy-button.name", "&a✓ ʙᴜʏ");
            getConfig().set("buy-button.material", "LIME_DYE");
            getConfig().set("buy-button.lore", List.of(
                    "&7ᴄᴏɴғɪʀᴍ ʏᴏᴜʀ ᴘᴜʀᴄʜᴀsᴇ"
            ));
            configUpdated = true;
        }

        // Cancel button
        if (!getConfig().contains("cancel-button")) {
            getLogger().warning("Cancel button configuration missing! Adding default button...");
            getConfig().set("cancel-button.name", "&c✗ ᴄᴀɴᴄᴇʟ");
            getConfig().set("cancel-button.material", "RED_DYE");
            getConfig().set("cancel-button.lore", List.of(
                    "&7ᴄᴀɴᴄᴇʟ ᴛʜᴇ ᴛʀᴀɴsᴀᴄᴛɪᴏɴ"
            ));
            configUpdated = true;
        }

        // Save config if updated
        if (configUpdated) {
            getLogger().info("Configuration has been updated!");
            // Writes the in-memory config to disk, including every default added above.
            saveConfig();
        }
    }

    /**
     * Called when the plugin is disabled
     */
    @Override
    public void onDisable() {
        // Save custom items
        if (itemManager != null) {
            // itemManager is null only when onEnable stopped before constructing it.
            itemManager.saveAll();
        }

        // Disable success message
        getLogger().info("zShop has been disabled!");
    }

    /**
     * Set up the economy integration using Vault
     *
     * @return true if economy setup was successful, false otherwise
     */
    private boolean setupEconomy() {
        // Vault must be present as a plugin before any Economy registration is looked up.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }

        // Returns the registration for the Economy service from the server's services manager, or
        // null when no economy plugin has registered one.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }

        economy = rsp.getProvider();
        // A registration whose provider is null also counts as a failed setup.
        return economy != null;
    }

    // Getter methods for managers and data

    public static Main getInstance() {
        // Returns null before onEnable and the last enabled instance afterwards.
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public GUIManager getGuiManager() {
        // Null when the economy setup failed, since the GUI manager is built only after that check
        // passes.
        return guiManager;
    }

    public Economy getEconomy() {
        // Set only by setupEconomy; null when that check fails.
        return economy;
    }

    public TransactionLogger getTransactionLogger() {
        return transactionLogger;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    /**
     * Reload the plugin configuration and GUIs
     */
    public void reloadPlugin() {
        // Re-reads the file from disk. updateConfig is not run again, so sections removed from the
        // file stay missing after a reload.
        reloadConfig();
        // Objects that stored the previous ConfigManager keep using it; only getConfigManager
        // returns the new one.
        configManager = new ConfigManager(this);

        // Reload GUIs
        if (guiManager != null) {
            // Skipped when the GUI manager was never created, which happens when the economy setup
            // failed.
            guiManager.refreshInventories();
        }

        getLogger().info("zShop has been reloaded!");
    }

    /**
     * Opens the shop GUI for a player
     *
     * @param player The player to open the shop for
     */
    public void openShopGui(Player player) {
        // Play the menu open sound
        configManager.playSound(player, "menu_open");

        // Open the main menu
        guiManager.openMainMenu(player);
    }

    /**
     * Null when onEnable returned early because no economy was found.
     */
    public ItemInteractionListener getItemInteractionListener() {
        return itemInteractionListener;
    }
}
