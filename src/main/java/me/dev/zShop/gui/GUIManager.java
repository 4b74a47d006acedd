/*
 * Builds and serves the shop's chest menus from the plugin configuration. These are one main menu
 * listing the categories, one cached inventory per category, and a per-player purchase screen for
 * choosing a quantity. Each inventory is tagged with a ShopInventoryHolder that carries its kind
 * and category, and isShopInventory, isPurchaseInventory and getCategoryByInventory read that tag
 * back. The constructor builds the main and category inventories up front, openCategoryMenu builds
 * a missing category on demand, and refreshInventories rebuilds them after a reload.
 * openPurchaseMenu stores a PurchaseSession under the player's UUID, and updatePurchaseMenu
 * redraws from that session, so the menu has to be opened first.
 */
package me.dev.zShop.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dev.zShop.Main;
import me.dev.zShop.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class GUIManager {
    private final Main plugin;
    /**
     * Maps each category key to its built inventory. It is filled by createCategoryInventory and
     * emptied only by refreshInventories.
     */
    private final Map<String, Inventory> categoryInventories;
    /**
     * Holds one purchase per player. A new openPurchaseMenu call replaces the player's previous
     * entry, and removePurchaseSession is the only removal.
     */
    private final Map<UUID, PurchaseSession> purchaseSessions;
    /**
     * Stays unassigned when the main-menu section is missing, because createMainInventory returns
     * before creating it.
     */
    private Inventory mainInventory;

    /**
     * Tags an inventory as belonging to the shop. The types created in this class are "main",
     * "category" and "purchase", and category is null for the main menu.
     */
    public static class ShopInventoryHolder implements InventoryHolder {
        private final String type;
        private final String category;

        public ShopInventoryHolder(String type) {
            this(type, null);
        }

        public ShopInventoryHolder(String type, String category) {
            this.type = type;
            this.category = category;
        }

        public String getType() {
            return type;
        }

        public String getCategory() {
            return category;
        }

        @Override
        public Inventory getInventory() {
            return null; // Not needed for our implementation
        }
    }

    /**
     * Both maps are created before initializeInventories runs, because building a category writes
     * into categoryInventories.
     */
    public GUIManager(Main plugin) {
        this.plugin = plugin;
        this.categoryInventories = new HashMap<>();
        this.purchaseSessions = new HashMap<>();
        initializeInventories();
    }

    /**
     * Builds the main menu first, then one inventory per key under category-settings;
     * refreshInventories repeats the same walk.
     */
    private void initializeInventories() {
        createMainInventory();
        ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings");
        if (categorySettings != null) {
            for (String key : categorySettings.getKeys(false)) {
                createCategoryInventory(key);
            }
        }
    }

    private void createMainInventory() {
        ConfigurationSection mainConfig = plugin.getConfigManager().getMainMenuConfig();
        if (mainConfig == null) {
            plugin.getLogger().warning("Hauptmenü-Konfiguration nicht gefunden!");
            return;
        }

        String title = plugin.getConfigManager().colorize(mainConfig.getString("title", "Shop"));
        // Bukkit only accepts chest sizes that are multiples of 9 up to 54, and this value is
        // passed to createInventory as configured.
        int size = mainConfig.getInt("size", 27);

        plugin.getLogger().info("Erstelle Hauptmenü: Titel = " + title + ", Größe = " + size);

        // The "main" holder lets isShopInventory recognise this menu without comparing titles.
        mainInventory = Bukkit.createInventory(new ShopInventoryHolder("main"), size, title);

        // Explizite Suche nach category-settings Abschnitt
        ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings");
        // Globale Kategorie-Lore laden
        List<String> globalCategoryLore = plugin.getConfig().getStringList("settings.category-lore");

        if (categorySettings != null) {
            // Each key under category-settings is both an entry in this menu and the name of a
            // top-level section holding that category's items, which createCategoryInventory
            // reads.
            for (String key : categorySettings.getKeys(false)) {
                ConfigurationSection settings = categorySettings.getConfigurationSection(key);
                if (settings != null) {
                    String name = settings.getString("name", key);
                    String materialName = settings.getString("material", "STONE");
                    // The slot defaults to 0, so two categories without a slot both land in slot 0
                    // and the one processed later overwrites the first.
                    int slot = settings.getInt("slot", 0);

                    plugin.getLogger().info("Kategorie: " + key + " Material: " + materialName + " Slot: " + slot);

                    // Globale Kategorie-Lore verwenden
                    List<String> lore = new ArrayList<>(globalCategoryLore);

                    Material material;
                    try {
                        // valueOf needs the exact enum name such as DIAMOND_SWORD; a lower-case
                        // "diamond_sword" throws and the entry falls back to STONE.
                        material = Material.valueOf(materialName);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Ungültiges Material für Kategorie " + key + ": " + materialName);
                        material = Material.STONE;
                    }

                    ItemStack item = new ItemBuilder(material)
                            .setName(name)
                            .setLore(lore)
                            .addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
                            .build();

                    mainInventory.setItem(slot, item);
                }
            }
        } else {
            plugin.getLogger().severe("Keine Kategorie-Einstellungen in der Konfiguration gefunden!");
        }
    }

    private void createCategoryInventory(String category) {
        // The size and items come from the top-level section named after the category, while the
        // title comes from category-settings.<category>. Both must exist, or nothing is cached and
        // openCategoryMenu reports the category as not found.
        ConfigurationSection categoryConfig = plugin.getConfig().getConfigurationSection(category);
        ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings." + category);

        if (categoryConfig == null) {
            plugin.getLogger().warning("Kategorie-Konfiguration für '" + category + "' nicht gefunden!");
            return;
        }

        if (categorySettings == null) {
            plugin.getLogger().warning("Kategorie-Einstellungen für '" + category + "' nicht gefunden!");
            return;
        }

        String title = plugin.getConfigManager().colorize(categorySettings.getString("title", category));
        int size = categoryConfig.getInt("size", 27);

        plugin.getLogger().info("Erstelle Kategorie-Inventar für " + category + ": Titel = " + title + ", Größe = " + size);

        Inventory inventory = Bukkit.createInventory(new ShopInventoryHolder("category", category), size, title);

        ConfigurationSection items = categoryConfig.getConfigurationSection("items");

        if (items != null) {
            // Items are placed in key order, which decides which free slots relocated items
            // receive below.
            for (String key : items.getKeys(false)) {
                ConfigurationSection itemSection = items.getConfigurationSection(key);
                if (itemSection == null) continue;

                String name = itemSection.getString("name", key);
                String materialName = itemSection.getString("material", "STONE");
                int slot = itemSection.getInt("slot", 0);
                double price = itemSection.getDouble("price", 0.0);

                // Ensure the slot is between 10-16
                if (slot < 10 || slot > 16) {
                    plugin.getLogger().warning("Item '" + key + "' hat ungültigen Slot " + slot + ". Setze auf nächsten freien Slot zwischen 10-16.");
                    slot = findNextFreeSlot(category, inventory);
                    // Update the config with the new valid slot
                    plugin.getConfig().set(category + ".items." + key + ".slot", slot);
                    // Writing the new slot back and saving lets the next build find a valid slot
                    // and keep the item where it was placed, instead of relocating it again.
                    plugin.saveConfig();
                }

                plugin.getLogger().info("Item: " + key + " Material: " + materialName + " Slot: " + slot + " Preis: " + price);

                // Erstelle ein Lore mit individuellen Formatierungen und Preis
                List<String> lore = itemSection.contains("lore") ?
                        itemSection.getStringList("lore") :
                        new ArrayList<>(plugin.getConfig().getStringList("settings.item-lore"));

                // Process lore and replace price placeholders
                List<String> processedLore = new ArrayList<>();
                for (String loreLine : lore) {
                    // Format price value
                    String formattedPrice = plugin.getConfigManager().formatPrice(price);

                    // Try different placeholder formats
                    String replacedLine = loreLine;
                    // All four spellings receive the same formatted price, so "Cost: %price%" and
                    // "Cost: {PRICE}" both become "Cost: " followed by formatPrice(price).
                    replacedLine = replacedLine.replace("{price}", formattedPrice);
                    replacedLine = replacedLine.replace("%price%", formattedPrice);
                    replacedLine = replacedLine.replace("{PRICE}", formattedPrice);
                    replacedLine = replacedLine.replace("%PRICE%", formattedPrice);

                    processedLore.add(replacedLine);
                }

                Material material;
                try {
                    material = Material.valueOf(materialName);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Ungültiges Material für Item " + key + ": " + materialName);
                    material = Material.STONE;
                }

                ItemStack item;

                // Check if item has metadata
                if (itemSection.getBoolean("has-meta", false)) {
                    ItemStack customItem = plugin.getItemManager().getCustomItem(key);
                    if (customItem != null) {
                        // ItemStack.clone gives a separate stack, so renaming it here leaves the
                        // copy held by ItemManager unchanged.
                        item = customItem.clone();
                        ItemMeta meta = item.getItemMeta();
                        if (meta != null) {
                            meta.setDisplayName(plugin.getConfigManager().colorize(name));
                            // Apply colors to the lore we've already processed
                            List<String> coloredLore = new ArrayList<>();
                            for (String line : processedLore) {
                                coloredLore.add(plugin.getConfigManager().colorize(line));
                            }
                            meta.setLore(coloredLore);
                            item.setItemMeta(meta);
                        }
                    } else {
                        // Fallback if the custom item can't be found
                        item = createItemFromConfig(material, name, processedLore, itemSection);
                    }
                } else {
                    // Create item from config with processed lore already applied
                    item = createItemFromConfig(material, name, processedLore, itemSection);
                }

                inventory.setItem(slot, item);
            }
        } else {
            plugin.getLogger().warning("Keine Items in Kategorie '" + category + "' gefunden!");
        }

        // Add back button
        ItemStack backButton = plugin.getConfigManager().getButtonItem("back-button");
        if (backButton == null) {
            plugin.getLogger().severe("Failed to create back button for category " + category);
            backButton = new ItemStack(Material.RED_DYE);
            ItemMeta meta = backButton.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(plugin.getConfigManager().colorize("&c« Back"));
                backButton.setItemMeta(meta);
            }
        }

        // Place the back button in the middle of the bottom row
        inventory.setItem(size - 5, backButton);


        // The inventory is cached only after the back button sits at size - 5. That is slot 22 in
        // a 27-slot chest, the centre of bottom row 18..26, or slot 49 with 54 slots.
        categoryInventories.put(category, inventory);
    }

    /**
     * Copies the given lines into a new mutable list, the form ItemBuilder.setLore takes here.
     */
    private List<String> createLoreList(String... lines) {
        List<String> lore = new ArrayList<>();
        for (String line : lines) {
            lore.add(line);
        }
        return lore;
    }

    /**
     * Builds a stack from config in a fixed order: name, lore and HIDE_ATTRIBUTES first, then
     * enchantments from the "enchants" section (name to level), then any item flags listed by
     * name.
     */
    private ItemStack createItemFromConfig(Material material, String name, List<String> lore, ConfigurationSection itemSection) {
        ItemBuilder builder = new ItemBuilder(material)
                .setName(name)
                .setLore(lore)
                .addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        // Überprüfe auf Verzauberungen
        ConfigurationSection enchants = itemSection.getConfigurationSection("enchants");
        if (enchants != null) {
            for (String enchantKey : enchants.getKeys(false)) {
                try {
                    // Versuche zunächst getByName() für Kompatibilität mit älteren Versionen
                    Enchantment enchantment = Enchantment.getByName(enchantKey.toUpperCase());

                    // Wenn das fehlschlägt, versuche getByKey (für neuere Versionen)
                    if (enchantment == null) {
                        try {
                            // Looks up the key in the minecraft namespace, so a config key like
                            // "Sharpness" becomes minecraft:sharpness; enchantments in other
                            // namespaces are never found this way.
                            enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchantKey.toLowerCase()));
                        } catch (NoSuchMethodError | NoClassDefFoundError e) {
                            // Ignoriere Fehler, wenn NamespacedKey nicht unterstützt wird
                            plugin.getLogger().warning("NamespacedKey nicht unterstützt in dieser Minecraft-Version.");
                        }
                    }

                    if (enchantment != null) {
                        // The level is the value stored under the enchantment name, so "sharpness:
                        // 3" gives level 3, and a missing or non-numeric value gives 1.
                        int level = enchants.getInt(enchantKey, 1);
                        builder.addEnchant(enchantment, level, true);
                    } else {
                        plugin.getLogger().warning("Verzauberung nicht gefunden: " + enchantKey);
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Fehler beim Hinzufügen der Verzauberung " + enchantKey + ": " + e.getMessage());
                }
            }

            // Wenn ein Verzauberungsabschnitt vorhanden ist, verstecke die Verzauberungsanzeige
            builder.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // Füge Item-Flags hinzu
        List<String> flags = itemSection.getStringList("item-flags");
        for (String flagName : flags) {
            try {
                // valueOf needs exact enum names such as HIDE_UNBREAKABLE; any other name is
                // skipped without a log line.
                ItemFlag flag = ItemFlag.valueOf(flagName);
                builder.addItemFlags(flag);
            } catch (IllegalArgumentException e) {
                // Dieses Flag existiert nicht, ignorieren
            }
        }

        return builder.build();
    }



    private ItemStack createPotion(String type) {
        try {
            ItemStack potion = new ItemStack(Material.POTION);
            PotionMeta meta = (PotionMeta) potion.getItemMeta();
            if (meta != null) {
                try {
                    PotionType potionType = PotionType.valueOf(type.toUpperCase());
                    // Versuche verschiedene Methoden je nach Minecraft-Version
                    try {
                        if (potionType.getEffectType() != null) {
                            meta.setMainEffect(potionType.getEffectType());
                        }
                    } catch (Throwable e) {
                        // In neueren Versionen von Minecraft ignorieren, wenn die Methode nicht existiert
                    }
                    potion.setItemMeta(meta);
                } catch (Exception e) {
                    // Wenn keine der Methoden funktioniert, ignoriere das und verwende das basic Potion-Item
                }
                return potion;
            }
        } catch (Exception e) {
            // Bei Fehler einfach ein normales Potion-Item zurückgeben
        }
        return new ItemStack(Material.POTION);
    }

    public void openMainMenu(Player player) {
        // Every player is handed the same Inventory object, so a change to its contents shows for
        // all viewers.
        player.openInventory(mainInventory);
    }

    public void openCategoryMenu(Player player, String category) {
        // A cache miss triggers one build attempt. If the config still lacks the sections, nothing
        // is cached and the player gets the not-found message, and this repeats on each open.
        Inventory inventory = categoryInventories.get(category);
        if (inventory == null) {
            createCategoryInventory(category);
            inventory = categoryInventories.get(category);
            if (inventory == null) {
                player.sendMessage(plugin.getConfigManager().getMessage("category-not-found"));
                return;
            }
        }
        player.openInventory(inventory);
    }

    public void openPurchaseMenu(Player player, String category, String itemKey, ItemStack clickedItem) {
        // Returns without opening anything when the category's items section or the item's own
        // section is missing.
        ConfigurationSection itemConfig = plugin.getConfigManager().getCategoryItems(category);
        if (itemConfig == null) return;

        ConfigurationSection itemSection = itemConfig.getConfigurationSection(itemKey);
        if (itemSection == null) {
            return;
        }

        String itemName = plugin.getConfigManager().colorize(itemSection.getString("name", itemKey));
        String materialName = itemSection.getString("material", "STONE");
        double price = itemSection.getDouble("price", 0.0);

        Material material = Material.getMaterial(materialName);
        if (material == null) material = Material.STONE;

        // Create purchase menu title
        String title = plugin.getConfig().getString("purchase-gui.title", "&8» &bKauf-Menü: &7%item%")
                .replace("%item%", itemName);
        title = plugin.getConfigManager().colorize(title);

        // Create inventory with 27 slots
        Inventory inventory = Bukkit.createInventory(new ShopInventoryHolder("purchase", category), 27, title);

        // Speichere das vollständige Original-Item (inkl. NBT/Enchantments)
        ItemStack displayItemBase = clickedItem.clone();
        // Only a single unit is kept as the template, because the chosen quantity is tracked in
        // the session rather than in the stack.
        displayItemBase.setAmount(1);

        // With has-meta, the stored custom item is preferred over the clicked copy. If ItemManager
        // has none for this key, the code falls through to a session built from the clicked item.
        if (itemSection.getBoolean("has-meta", false)) {
            ItemStack originalItem = plugin.getItemManager().getCustomItem(itemKey);
            if (originalItem != null) {
                // If we have a custom item with metadata, use it
                PurchaseSession session = new PurchaseSession(category, itemKey, price, originalItem, 1);
                // Storing the session under the player's UUID replaces any purchase they had open
                // before.
                purchaseSessions.put(player.getUniqueId(), session);

                // Zeichne die Benutzeroberfläche
                updatePurchaseInventory(inventory, session, itemName);
                player.openInventory(inventory);
                return;
            }
        }

        // Erstelle und speichere die Session
        PurchaseSession session = new PurchaseSession(category, itemKey, price, displayItemBase, 1);
        purchaseSessions.put(player.getUniqueId(), session);

        // Zeichne die Benutzeroberfläche
        updatePurchaseInventory(inventory, session, itemName);

        player.openInventory(inventory);
    }

    // Hilfsmethode für die Benutzeroberfläche
    private void updatePurchaseInventory(Inventory inventory, PurchaseSession session, String itemName) {
        // Clears the inventory first because redraws reuse the same inventory. The layout is
        // fixed: slots 10 to 12 decrease, 13 shows the item, 14 to 16 increase, 18 cancels and 26
        // confirms.
        inventory.clear();

        // Füge -16 Glasscheibe hinzu
        ItemStack minusSixteen = new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .setName(plugin.getConfigManager().colorize("&c-16"))
                .setLore(createLoreList(plugin.getConfigManager().colorize("&7Decrease amount by 16")))
                .build();
        inventory.setItem(10, minusSixteen);

        // Füge -32 Glasscheibe hinzu
        ItemStack minusThirtyTwo = new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .setName(plugin.getConfigManager().colorize("&c-32"))
                .setLore(createLoreList(plugin.getConfigManager().colorize("&7Decrease amount by 32")))
                .build();
        inventory.setItem(11, minusThirtyTwo);

        // Füge -64 Glasscheibe hinzu
        ItemStack minusSixtyFour = new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .setName(plugin.getConfigManager().colorize("&c-64"))
                .setLore(createLoreList(plugin.getConfigManager().colorize("&7Decrease amount by 64")))
                .build();
        inventory.setItem(12, minusSixtyFour);

        // Display item (the actual item being purchased) with correct stacking
        ItemStack displayItem = session.getItemStack().clone();
        // The slot shows at most one full stack. Amount 100 for an item with a maximum stack of 64
        // displays 64, while the name below still reads x100.
        int displayAmount = Math.min(session.getAmount(), displayItem.getMaxStackSize());
        displayItem.setAmount(displayAmount > 0 ? displayAmount : 1);

        if (displayItem != null) {
            ItemMeta meta = displayItem.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(plugin.getConfigManager().colorize("&b" + itemName + " &7x" + session.getAmount()));
                // Lore bearbeiten
                List<String> coloredLore = new ArrayList<>();
                // Both prices go through formatPrice, so they use the same number format as the
                // category lore.
                coloredLore.add(plugin.getConfigManager().colorize("&7Price per unit: &a" + plugin.getConfigManager().formatPrice(session.getUnitPrice())));
                coloredLore.add(plugin.getConfigManager().colorize("&7Total price: &a" + plugin.getConfigManager().formatPrice(session.getTotalPrice())));
                coloredLore.add("");
                coloredLore.add(plugin.getConfigManager().colorize("&7Current amount: &e" + session.getAmount()));

                meta.setLore(coloredLore);
                displayItem.setItemMeta(meta);
            }
            inventory.setItem(13, displayItem);
        }

        // Füge +16 Glasscheibe hinzu
        ItemStack plusSixteen = new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                .setName(plugin.getConfigManager().colorize("&a+16"))
                .setLore(createLoreList(plugin.getConfigManager().colorize("&7Increase amount by 16")))
                .build();
        inventory.setItem(14, plusSixteen);

        // Füge +32 Glasscheibe hinzu
        ItemStack plusThirtyTwo = new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                .setName(plugin.getConfigManager().colorize("&a+32"))
                .setLore(createLoreList(plugin.getConfigManager().colorize("&7Increase amount by 32")))
                .build();
        inventory.setItem(15, plusThirtyTwo);

        // Füge +64 Glasscheibe hinzu
        ItemStack plusSixtyFour = new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                .setName(plugin.getConfigManager().colorize("&a+64"))
                .setLore(createLoreList(plugin.getConfigManager().colorize("&7Increase amount by 64")))
                .build();
        inventory.setItem(16, plusSixtyFour);

        // Bestätigen Button
        ItemStack confirmButton = plugin.getConfigManager().getButtonItem("buy-button");
        // If getButtonItem returns null, setItem leaves the slot empty.
        inventory.setItem(26, confirmButton);

        // Abbrechen Button
        ItemStack cancelButton = plugin.getConfigManager().getButtonItem("cancel-button");
        // Cancel sits bottom-left at 18 and confirm bottom-right at 26. A button that
        // getButtonItem does not supply leaves its slot empty.
        inventory.setItem(18, cancelButton);
    }
    private void addButton(Inventory inventory, ConfigurationSection config, String key, int modifier) {
        ConfigurationSection buttonConfig = config.getConfigurationSection(key);
        if (buttonConfig == null) return;

        Material material = Material.getMaterial(buttonConfig.getString("material", "STONE"));
        if (material == null) material = Material.STONE;

        ItemStack button = new ItemBuilder(material)
                .setName(plugin.getConfigManager().colorize(buttonConfig.getString("name", key)))
                .setLore(buttonConfig.getStringList("lore"))
                .build();

        inventory.setItem(buttonConfig.getInt("slot", 0), button);
    }

    public void updatePurchaseMenu(Player player) {
        // Needs a session created by openPurchaseMenu; for a player without one the call does
        // nothing.
        PurchaseSession session = purchaseSessions.get(player.getUniqueId());
        if (session == null) return;

        String itemName = plugin.getConfigManager().colorize(plugin.getConfigManager().getCategoryItems(session.getCategory())
                .getConfigurationSection(session.getItemKey())
                .getString("name", session.getItemKey()));

        // Use the same logic as in openPurchaseMenu
        updatePurchaseInventory(player.getOpenInventory().getTopInventory(), session, itemName);
    }
    public PurchaseSession getPurchaseSession(UUID playerUUID) {
        return purchaseSessions.get(playerUUID);
    }

    public void removePurchaseSession(UUID playerUUID) {
        purchaseSessions.remove(playerUUID);
    }

    public boolean isShopInventory(Inventory inventory) {
        // Recognition depends only on the holder class, so every inventory created here, including
        // purchase screens, counts as a shop inventory.
        return inventory.getHolder() instanceof ShopInventoryHolder;
    }

    public boolean isPurchaseInventory(Inventory inventory) {
        // The purchase screen is told apart by the holder's type string "purchase", set in
        // openPurchaseMenu.
        return inventory.getHolder() instanceof ShopInventoryHolder &&
                ((ShopInventoryHolder) inventory.getHolder()).getType().equals("purchase");
    }

    public String getCategoryByInventory(Inventory inventory) {
        if (inventory.getHolder() instanceof ShopInventoryHolder) {
            ShopInventoryHolder holder = (ShopInventoryHolder) inventory.getHolder();
            // Only category inventories answer here. Purchase holders also carry a category, but
            // they return null.
            if (holder.getType().equals("category")) {
                return holder.getCategory();
            }
        }
        return null;
    }

    public String getCategoryNameByKey(String categoryKey) {
        ConfigurationSection settings = plugin.getConfig().getConfigurationSection("category-settings." + categoryKey);
        if (settings != null) {
            // The configured name is returned colour-coded; a category without settings gives back
            // its raw key unchanged.
            return plugin.getConfigManager().colorize(settings.getString("name", categoryKey));
        }
        return categoryKey;
    }

    /**
     * Maps a clicked item back to its config key and returns the first key whose material and
     * colorized name both match. The display name must therefore carry the same colour codes that
     * colorize produces.
     */
    public String findItemKeyByMaterial(String category, Material material, String displayName) {
        ConfigurationSection items = plugin.getConfigManager().getCategoryItems(category);
        if (items == null) return null;

        for (String key : items.getKeys(false)) {
            ConfigurationSection itemSection = items.getConfigurationSection(key);
            if (itemSection == null) continue;

            String materialName = itemSection.getString("material", "STONE");
            String name = plugin.getConfigManager().colorize(itemSection.getString("name", key));

            Material configMaterial = Material.getMaterial(materialName);
            // getMaterial returns null for unknown names, so such entries never match.
            if (configMaterial != null && configMaterial == material && displayName.equals(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Quantity state for one player's purchase; everything except amount is fixed when the session
     * is created.
     */
    public static class PurchaseSession {
        private final String category;
        private final String itemKey;
        private final double unitPrice;
        /**
         * This is the template stack: a one-unit copy of the clicked item, or the stored custom
         * item when has-meta applies.
         */
        private final ItemStack itemStack;
        private int amount;

        public PurchaseSession(String category, String itemKey, double unitPrice, ItemStack itemStack, int amount) {
            this.category = category;
            this.itemKey = itemKey;
            this.unitPrice = unitPrice;
            this.itemStack = itemStack;
            this.amount = amount;
        }

        public String getCategory() {
            return category;
        }

        public String getItemKey() {
            return itemKey;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getTotalPrice() {
            // Computed from the current amount on each call, so 2.5 per unit at 40 units gives
            // 100.0.
            return unitPrice * amount;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        public Material getMaterial() {
            return this.itemStack.getType();
        }

        public int getAmount() {
            return amount;
        }

        /**
         * The amount is clamped to 1..128 after adding: 1 plus -16 gives 1, and 100 plus 64 gives
         * 128.
         */
        public void addAmount(int amountToAdd) {
            this.amount += amountToAdd;
            // Menge zwischen 1 und 128 halten
            if (this.amount < 1) this.amount = 1;
            if (this.amount > 128) this.amount = 128;
        }

        public void resetAmount() {
        }
    }

    /**
     * Refreshes all inventories. Call this method when configurations are reloaded.
     */
    public void refreshInventories() {
        // Clear all cached inventories
        categoryInventories.clear();

        // Recreate inventories with current configuration
        createMainInventory();

        // Recreate all category inventories
        ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings");
        // Follows the same walk as initializeInventories. Categories dropped from the config
        // disappear because the cache was cleared above, while open purchase sessions are left as
        // they are.
        if (categorySettings != null) {
            for (String key : categorySettings.getKeys(false)) {
                createCategoryInventory(key);
            }
        }
    }

    /**
     * Finds the next free slot between 10-16 in the inventory.
     * If all slots are occupied, returns 10 as default.
     */
    private int findNextFreeSlot(String category, Inventory inventory) {
        // Scans the slots in ascending order and returns the first empty one, so with 10 and 11
        // filled it returns 12.
        for (int i = 10; i <= 16; i++) {
            if (inventory.getItem(i) == null) {
                return i;
            }
        }
        // All slots are occupied, return the first slot as default
        plugin.getLogger().warning("All slots 10-16 in category " + category + " are occupied. Overwriting slot 10.");
        return 10;
    }
}
