/*
 * Runs the shop GUI as a Bukkit listener, acting only when the top inventory is held by
 * GUIManager.ShopInventoryHolder and routing each click by the holder's type. A main-menu click
 * matches the clicked material to a category in "category-settings" and opens it. A category click
 * matches the clicked slot to an item's configured slot and opens the purchase menu. In the
 * purchase menu, slots change the session amount, or a buy runs cooldown, balance and
 * inventory-space checks, withdraws money, then runs a command or hands out stacks and logs the
 * sale. Closing a purchase inventory drops the player's session, and the per-player cooldown map
 * is shared by all purchases.
 */
package me.dev.zShop.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dev.zShop.Main;
import me.dev.zShop.gui.GUIManager;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.banner.Pattern;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

public class GUIListener implements Listener {
    private final Main plugin;
    /**
     * Millisecond timestamp of each player's last purchase attempt, keyed by UUID; it is written
     * before the balance and space checks, so failed attempts also start the cooldown.
     */
    private final Map<UUID, Long> lastPurchase = new HashMap<>();
    /**
     * Cooldown window in milliseconds between two accepted buy clicks from the same player.
     */
    private static final long PURCHASE_COOLDOWN = 250;
    /**
     * Key created once per listener with the plugin as its namespace and the name "shop_command".
     */
    private final NamespacedKey commandKey;
    
    public GUIListener(Main plugin) {
        this.plugin = plugin;
        this.commandKey = new NamespacedKey(plugin, "shop_command");
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Non-player clickers are ignored and their clicks are not cancelled.
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        
        if (!(event.getView().getTopInventory().getHolder() instanceof GUIManager.ShopInventoryHolder)) return;
        
        GUIManager.ShopInventoryHolder holder = (GUIManager.ShopInventoryHolder) event.getView().getTopInventory().getHolder();
        // Cancelling comes before the clicked-inventory check, so while a shop is open, clicks in
        // the player's own inventory are blocked too, shift-click moves included.
        event.setCancelled(true);
        
        // Only clicks inside the shop inventory itself go on to be routed.
        if (event.getClickedInventory() == null || event.getClickedInventory() != event.getView().getTopInventory()) return;
        
        ItemStack clickedItem = event.getCurrentItem();
        // Empty slots give no sound and no action.
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;
        plugin.getConfigManager().playSound(player, "item_click");
        // A holder type other than these three is cancelled but otherwise ignored.
        switch (holder.getType()) {
            case "main":
                handleMainMenuClick(player, clickedItem);
                break;
            case "category":
                handleCategoryItemClick(player, clickedItem, holder.getCategory());
                break;
            case "purchase":
                handlePurchaseMenuClick(player, event.getSlot(), clickedItem);
                break;
        }
    }
    
    /**
     * Matching is by material name, case-insensitively, and the first category in config order
     * wins. A category without a "material" entry counts as STONE, so clicking a stone item opens
     * the first such category.
     */
    private void handleMainMenuClick(Player player, ItemStack clickedItem) {
        if (clickedItem == null) return;
        plugin.getConfigManager().playSound(player, "category_click");
        plugin.getLogger().info("Main menu click on: " + clickedItem.getType().name());
        ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings");
        if (categorySettings == null) {
            plugin.getLogger().warning("No category settings found in configuration!");
            return;
        }
        for (String category : categorySettings.getKeys(false)) {
            String configMaterial = categorySettings.getString(category + ".material", "STONE");
            plugin.getLogger().info("Checking category: " + category + ", Material: " + configMaterial + " vs. " + clickedItem.getType().name());
            if (configMaterial.equalsIgnoreCase(clickedItem.getType().name())) {
                plugin.getLogger().info("Category found: " + category + ", opening menu.");
                plugin.getGuiManager().openCategoryMenu(player, category);
                return;
            }
        }
        plugin.getLogger().warning("No matching category found for item " + clickedItem.getType().name() + "!");
    }
    
    private void handleCategoryItemClick(Player player, ItemStack clickedItem, String category) {
        // The back button is checked before the slot lookup, so it works even if an item's
        // configured slot equals the button's slot.
        if (isButton(clickedItem, "back-button")) {
            plugin.getLogger().info("Back button clicked in category " + category);
            plugin.getConfigManager().playSound(player, "menu_close");
            plugin.getGuiManager().openMainMenu(player);
            return;
        }
        ConfigurationSection categoryItems = plugin.getConfig().getConfigurationSection(category + ".items");
        if (categoryItems == null) {
            plugin.getLogger().warning("No items found in category '" + category + "'!");
            return;
        }
        // first() returns the lowest slot holding an equal stack, so when two identical stacks are
        // shown, both map to the earlier slot.
        int clickedSlot = player.getOpenInventory().getTopInventory().first(clickedItem);
        for (String itemKey : categoryItems.getKeys(false)) {
            // Items with no slot get -1, which never equals a slot index found in the inventory,
            // so they cannot be opened.
            int configSlot = categoryItems.getInt(itemKey + ".slot", -1);
            if (configSlot == clickedSlot) {
                plugin.getGuiManager().openPurchaseMenu(player, category, itemKey, clickedItem);
                return;
            }
        }
    }
    
    private void handlePurchaseMenuClick(Player player, int slot, ItemStack clickedItem) {
        GUIManager.PurchaseSession session = plugin.getGuiManager().getPurchaseSession(player.getUniqueId());
        if (session == null) return;
        
        // Buy is tested before cancel, and slot 26 buys whatever item sits there. Slot 18 cancels
        // the same way.
        if (isButton(clickedItem, "buy-button") || slot == 26) {
            handlePurchase(player, session);
            return;
        }
        
        if (isButton(clickedItem, "cancel-button") || slot == 18) {
            plugin.getConfigManager().playSound(player, "menu_close");
            plugin.getGuiManager().openCategoryMenu(player, session.getCategory());
            return;
        }
        
        // Slots 10 to 12 subtract 16, 32 and 64, and slots 14 to 16 add the same. Any other slot
        // does nothing.
        switch (slot) {
            case 10: 
                changeAmount(player, session, -16);
                plugin.getConfigManager().playSound(player, "amount_change");
                break;
            case 11: 
                changeAmount(player, session, -32);
                plugin.getConfigManager().playSound(player, "amount_change");
                break;
            case 12: 
                changeAmount(player, session, -64);
                plugin.getConfigManager().playSound(player, "amount_change");
                break;
            case 14: 
                changeAmount(player, session, 16);
                plugin.getConfigManager().playSound(player, "amount_change");
                break;
            case 15: 
                changeAmount(player, session, 32);
                plugin.getConfigManager().playSound(player, "amount_change");
                break;
            case 16: 
                changeAmount(player, session, 64);
                plugin.getConfigManager().playSound(player, "amount_change");
                break;
        }
    }
    
    /**
     * A clicked item counts as the button when the materials match. Display names are compared
     * only when both items have one; otherwise the material match alone is enough, so a plain item
     * of the button's material is treated as the button.
     */
    private boolean isButton(ItemStack item, String buttonKey) {
        if (item == null) return false;
        ItemStack buttonItem = plugin.getConfigManager().getButtonItem(buttonKey);
        if (buttonItem == null) return false;
        if (item.getType() != buttonItem.getType()) return false;
        if (item.hasItemMeta() && buttonItem.hasItemMeta()) {
            ItemMeta itemMeta = item.getItemMeta();
            ItemMeta buttonMeta = buttonItem.getItemMeta();
            if (itemMeta.hasDisplayName() && buttonMeta.hasDisplayName()) {
                return itemMeta.getDisplayName().equals(buttonMeta.getDisplayName());
            }
        }
        return true;
    }
    
    private void changeAmount(Player player, GUIManager.PurchaseSession session, int change) {
        int currentAmount  = session.getAmount();
        // Clamps the result to 1 through 2304 (36 slots of 64). For example, 10 minus 16 gives -6,
        // which becomes 1, and 2300 plus 64 becomes 2304.
        int newAmount = Math.max(1, Math.min(currentAmount + change, 64 * 36));
        // The session is changed through addAmount, so the clamped target is turned back into a
        // difference before the menu is redrawn.
        session.addAmount(newAmount - currentAmount);
        plugin.getGuiManager().updatePurchaseMenu(player);
    }
    
    private void handlePurchase(Player player, GUIManager.PurchaseSession session) {
        // A second buy within 250 ms is dropped silently. With a first click at 1000 ms, a click
        // at 1200 ms is ignored and one at 1300 ms proceeds.
        if (lastPurchase.containsKey(player.getUniqueId())) {
            long lastTime = lastPurchase.get(player.getUniqueId());
            if (System.currentTimeMillis() - lastTime < PURCHASE_COOLDOWN) return;
        }
        lastPurchase.put(player.getUniqueId(), System.currentTimeMillis());
        Economy economy = plugin.getEconomy();
        double totalPrice = session.getTotalPrice();
        // Balance is checked before space. The withdrawal below can still fail on its own.
        if (economy.getBalance(player) < totalPrice) {
            player.sendMessage(plugin.getConfigManager().getMessage("not-enough-money", 
                    "price", plugin.getConfigManager().formatPrice(totalPrice)));
            plugin.getConfigManager().playSound(player, "purchase_failed");
            return;
        }
        ConfigurationSection itemSection = plugin.getConfig().getConfigurationSection(session.getCategory() + ".items." + session.getItemKey());
        // An item counts as a command item only when its "command" value is present and non-empty.
        // In that case nothing is placed in the inventory.
        boolean hasCommand = itemSection != null && 
                          itemSection.contains("command") && 
                          !itemSection.getString("command", "").isEmpty();
        // Empty slots are counted, and the room left in partial stacks of the same item is summed.
        int freeSlots = 0;
        int partialRoom = 0;
        // Storage contents cover only the main inventory slots, so armor and off-hand slots are
        // not counted as room.
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item == null || item.getType() == Material.AIR) {
                freeSlots++;
            } else if (!hasCommand && item.isSimilar(session.getItemStack()) && item.getAmount() < item.getMaxStackSize()) {
                partialRoom += item.getMaxStackSize() - item.getAmount();
            }
        }
        int requiredSlots;
        if (hasCommand) {
            // A command purchase still needs one free slot.
            requiredSlots = 1;
        } else {
            int maxStackSize = session.getItemStack().getMaxStackSize();
            // What the partial stacks cannot take needs one slot per full or partial stack. For
            // example, 100 items with a max stack of 64 and no partial stack need ceil(1.5625) = 2.
            requiredSlots = (int) Math.ceil((double) Math.max(0, session.getAmount() - partialRoom) / maxStackSize);
        }
        // For example, 100 items with 30 room in partial stacks leave 70, and ceil(70 / 64) = 2,
        // so two free slots are needed.
        if (freeSlots < requiredSlots) {
            player.sendMessage(plugin.getConfigManager().getMessage("inventory-full"));
            plugin.getConfigManager().playSound(player, "inventory_full");
            return;
        }
        // Money is withdrawn only after both checks pass, so a full inventory never charges the
        // player.
        EconomyResponse response = economy.withdrawPlayer(player, totalPrice);
        if (!response.transactionSuccess()) {
            player.sendMessage(plugin.getConfigManager().getMessage("transaction-error", "%error%", response.errorMessage));
            plugin.getConfigManager().playSound(player, "transaction_error");
            return;
        }
        // The message uses the configured name, colorized, with "Item" as the default. Without a
        // config section it falls back to the material name.
        String itemName = itemSection != null ? 
                         plugin.getConfigManager().colorize(itemSection.getString("name", "Item")) : 
                         session.getItemStack().getType().name();
        if (hasCommand) {
            String command = itemSection.getString("command");
            // The command runs once per unit, so buying 5 dispatches it 5 times.
            for (int i = 0; i < session.getAmount(); i++) {
                executeCommand(player, command);
            }
            player.sendMessage(plugin.getConfigManager().getMessage("purchase-successful",
                    "amount", String.valueOf(session.getAmount()),
                    "item", itemName,
                    "price", plugin.getConfigManager().formatPrice(totalPrice)));
            plugin.getConfigManager().playSound(player, "purchase_success");
        } else {
            ItemStack itemToGive;
            // With "has-meta" set, a clone of the item manager's custom item is given. If that
            // lookup returns null, the item is rebuilt from the shop display item.
            if (itemSection != null && itemSection.getBoolean("has-meta", false)) {
                ItemStack originalItem = plugin.getItemManager().getCustomItem(session.getItemKey());
                if (originalItem != null) {
                    itemToGive = originalItem.clone();
                } else {
                    itemToGive = createCleanItem(session.getItemStack());
                }
            } else {
                itemToGive = createCleanItem(session.getItemStack());
            }
            int remainingAmount = session.getAmount();
            int maxStackSize = itemToGive.getMaxStackSize();
            // The amount is split into stacks of at most the max size. For example, 150 with a max
            // of 64 gives 64, 64 and 22.
            while (remainingAmount > 0) {
                int stackAmount = Math.min(remainingAmount, maxStackSize);
                ItemStack stack = itemToGive.clone();
                stack.setAmount(stackAmount);
                player.getInventory().addItem(stack);
                remainingAmount -= stackAmount;
            }
            player.sendMessage(plugin.getConfigManager().getMessage("purchase-successful",
                    "amount", String.valueOf(session.getAmount()),
                    "item", itemName,
                    "price", plugin.getConfigManager().formatPrice(totalPrice)));
            plugin.getConfigManager().playSound(player, "purchase_success");
        }
        // Both delivery paths log the session's display stack, not the item actually given.
        plugin.getTransactionLogger().logPurchase(
                player,
                session.getItemStack(),
                session.getAmount(),
                totalPrice,
                session.getCategory()
        );
        // Redrawing keeps the purchase menu open, so the player can buy again with the same
        // session.
        plugin.getGuiManager().updatePurchaseMenu(player);
    }
    
    private void executeCommand(Player player, String command) {
        // A null or empty command is skipped without a sound or a log line.
        if (command == null || command.isEmpty()) return;
        // The %player% placeholder is filled with the buyer's name, and the command runs as the
        // console sender.
        command = command.replace("%player%", player.getName());
        try {
            plugin.getLogger().info("Executing command for player " + player.getName() + ": " + command);
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            plugin.getConfigManager().playSound(player, "command_execute");
        } catch (Exception e) {
            plugin.getLogger().warning("Error executing command: " + e.getMessage());
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Non-player closes are ignored.
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        if (event.getInventory().getHolder() instanceof GUIManager.ShopInventoryHolder) {
            GUIManager.ShopInventoryHolder holder = (GUIManager.ShopInventoryHolder) event.getInventory().getHolder();
            // The close sound plays for every shop inventory. Opening another menu closes the
            // current one, which fires this event too.
            plugin.getConfigManager().playSound(player, "menu_close");
            // Only closing a purchase inventory removes the session, including when cancel opens
            // the category menu over it.
            if (holder.getType().equals("purchase")) {
                plugin.getGuiManager().removePurchaseSession(player.getUniqueId());
            }
        }
    }
    
    /**
     * Builds a one-item stack of the same material and copies enchantments, flags, unbreakable
     * state, repair cost, attribute modifiers and type-specific meta. Display name and lore are
     * not copied.
     */
    private ItemStack createCleanItem(ItemStack shopItem) {
        ItemStack cleanItem = new ItemStack(shopItem.getType(), 1);
        // An item without meta needs nothing copied, so a plain stack is returned.
        if (!shopItem.hasItemMeta()) return cleanItem;
        ItemMeta shopMeta = shopItem.getItemMeta();
        ItemMeta cleanMeta = cleanItem.getItemMeta();
        if (cleanMeta == null) return cleanItem;
        if (shopMeta.hasEnchants()) {
            // Passing true lets levels above the normal maximum be kept.
            shopMeta.getEnchants().forEach((enchant, level) -> cleanMeta.addEnchant(enchant, level, true));
        }
        for (ItemFlag flag : shopMeta.getItemFlags()) {
            cleanMeta.addItemFlags(flag);
        }
        if (shopMeta.isUnbreakable()) {
            cleanMeta.setUnbreakable(true);
        }
        if (shopMeta instanceof Repairable && cleanMeta instanceof Repairable) {
            Repairable shopRepairable = (Repairable) shopMeta;
            Repairable cleanRepairable = (Repairable) cleanMeta;
            cleanRepairable.setRepairCost(shopRepairable.getRepairCost());
        }
        if (shopMeta.hasAttributeModifiers()) {
            cleanMeta.setAttributeModifiers(shopMeta.getAttributeModifiers());
        }
        // Type-specific data is copied last onto the same meta, and only then is the meta applied
        // to the stack.
        transferSpecificMeta(shopMeta, cleanMeta);
        cleanItem.setItemMeta(cleanMeta);
        return cleanItem;
    }
    
    /**
     * Each block runs only when both metas are of the same subtype. The blocks are independent, so
     * several can apply to one item.
     */
    private void transferSpecificMeta(ItemMeta sourceMeta, ItemMeta targetMeta) {
        if (sourceMeta instanceof PotionMeta && targetMeta instanceof PotionMeta) {
            PotionMeta sourcePotionMeta = (PotionMeta) sourceMeta;
            PotionMeta targetPotionMeta = (PotionMeta) targetMeta;
            // Base potion data is copied whenever both metas are potion metas. Custom effects are
            // added with overwrite set to true.
            targetPotionMeta.setBasePotionData(sourcePotionMeta.getBasePotionData());
            if (sourcePotionMeta.hasCustomEffects()) {
                for (PotionEffect effect : sourcePotionMeta.getCustomEffects()) {
                    targetPotionMeta.addCustomEffect(effect, true);
                }
            }
        }
        if (sourceMeta instanceof BookMeta && targetMeta instanceof BookMeta) {
            BookMeta sourceBookMeta = (BookMeta) sourceMeta;
            BookMeta targetBookMeta = (BookMeta) targetMeta;
            if (sourceBookMeta.hasTitle()) {
                targetBookMeta.setTitle(sourceBookMeta.getTitle());
            }
            if (sourceBookMeta.hasAuthor()) {
                targetBookMeta.setAuthor(sourceBookMeta.getAuthor());
            }
            if (sourceBookMeta.hasPages()) {
                targetBookMeta.setPages(sourceBookMeta.getPages());
            }
        }
        if (sourceMeta instanceof LeatherArmorMeta && targetMeta instanceof LeatherArmorMeta) {
            LeatherArmorMeta sourceArmorMeta = (LeatherArmorMeta) sourceMeta;
            LeatherArmorMeta targetArmorMeta = (LeatherArmorMeta) targetMeta;
            targetArmorMeta.setColor(sourceArmorMeta.getColor());
        }
        if (sourceMeta instanceof SkullMeta && targetMeta instanceof SkullMeta) {
            SkullMeta sourceSkullMeta = (SkullMeta) sourceMeta;
            SkullMeta targetSkullMeta = (SkullMeta) targetMeta;
            // The owner is copied only when one is set on the source.
            if (sourceSkullMeta.hasOwner()) {
                targetSkullMeta.setOwningPlayer(sourceSkullMeta.getOwningPlayer());
            }
        }
        // Patterns are added in source order, which keeps the banner's layer order.
        if (sourceMeta instanceof BannerMeta && targetMeta instanceof BannerMeta) {
            BannerMeta sourceBannerMeta = (BannerMeta) sourceMeta;
            BannerMeta targetBannerMeta = (BannerMeta) targetMeta;
            for (Pattern pattern : sourceBannerMeta.getPatterns()) {
                targetBannerMeta.addPattern(pattern);
            }
        }
        if (sourceMeta instanceof FireworkMeta && targetMeta instanceof FireworkMeta) {
            FireworkMeta sourceFireworkMeta = (FireworkMeta) sourceMeta;
            FireworkMeta targetFireworkMeta = (FireworkMeta) targetMeta;
            // Flight power is copied before effects are appended.
            targetFireworkMeta.setPower(sourceFireworkMeta.getPower());
            for (FireworkEffect effect : sourceFireworkMeta.getEffects()) {
                targetFireworkMeta.addEffect(effect);
            }
        }
        if (sourceMeta instanceof MapMeta && targetMeta instanceof MapMeta) {
            MapMeta sourceMapMeta = (MapMeta) sourceMeta;
            MapMeta targetMapMeta = (MapMeta) targetMeta;
            if (sourceMapMeta.hasMapView()) {
                targetMapMeta.setMapView(sourceMapMeta.getMapView());
            }
            // Scaling is copied even when no map view is set.
            targetMapMeta.setScaling(sourceMapMeta.isScaling());
        }
        if (sourceMeta instanceof EnchantmentStorageMeta && targetMeta instanceof EnchantmentStorageMeta) {
            EnchantmentStorageMeta sourceEnchantMeta = (EnchantmentStorageMeta) sourceMeta;
            EnchantmentStorageMeta targetEnchantMeta = (EnchantmentStorageMeta) targetMeta;
            // Stored enchantments are copied with restrictions ignored, so their levels carry over
            // unchanged.
            for (Enchantment enchant : sourceEnchantMeta.getStoredEnchants().keySet()) {
                targetEnchantMeta.addStoredEnchant(enchant, 
                        sourceEnchantMeta.getStoredEnchantLevel(enchant), true);
            }
        }
    }
}
