package me.dev.zShop.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dev.zShop.Main;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles /shop. With no arguments it opens the main menu; "reload" reloads; "<category> handset
 * [price] [slot|command] [command]" adds the held item to a category; any other first argument
 * opens that category.
 */
public class ShopCommand implements CommandExecutor, TabCompleter {

    private final Main plugin;
    private final NamespacedKey commandKey;

    public ShopCommand(Main plugin) {
        this.plugin = plugin;
        // The key under which a purchase command is stored in an item's persistent data.
        commandKey = new NamespacedKey(plugin, "shop_command");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Open main menu if no arguments
        if (args.length == 0) {
            if (sender instanceof Player player) {
                if (!player.hasPermission("zshop.use")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }

                // Opens the menu directly, so the menu_open sound that Main.openShopGui plays is
                // not played here.
                plugin.getGuiManager().openMainMenu(player);
                return true;
            } else {
                sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
                return true;
            }
        }

        // Handle reload command
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("zshop.reload")) {
                sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }

            // Reload runs before the reply so the message is read from the reloaded configuration.
            plugin.reloadPlugin();
            sender.sendMessage(plugin.getConfigManager().getMessage("config-reloaded"));
            return true;
        }

        // Handle handset command
        if (args.length >= 2 && args[1].equalsIgnoreCase("handset")) {
            // args[0] is the category and args[1] is "handset", followed by optional price, slot
            // and command. The price defaults to 10.0.
            if (sender instanceof Player player) {
                if (!player.hasPermission("zshop.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }

                String categoryKey = getCategoryKeyByName(args[0]);
                if (categoryKey == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("category-not-found"));
                    return true;
                }

                ItemStack handItem = player.getInventory().getItemInMainHand();
                if (handItem == null || handItem.getType() == Material.AIR) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-item-in-hand"));
                    return true;
                }

                // Get price and slot from command arguments
                double price = 10.0;
                // -1 means no slot was given, and addItemToShop then picks the next free slot.
                int slot = -1;
                String itemCommand = null;

                // Check if a price was provided
                if (args.length >= 3) {
                    try {
                        price = Double.parseDouble(args[2]);
                        // Zero is accepted; only negative prices are rejected.
                        if (price < 0) {
                            sender.sendMessage(plugin.getConfigManager().getMessage("invalid-price"));
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        sender.sendMessage(plugin.getConfigManager().getMessage("invalid-price"));
                        return true;
                    }
                }

                // Check if a slot was provided
                if (args.length >= 4) {
                    try {
                        // A number outside 10 to 16 is rejected, but a non-number starts the
                        // purchase command. For example, "/shop tools handset 50 say hi" stores
                        // "say hi" as the command.
                        slot = Integer.parseInt(args[3]);
                        if (slot < 10 || slot > 16) {
                            sender.sendMessage(plugin.getConfigManager().getMessage("invalid-slot", "%min%", "10", "%max%", "16"));
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        // Might be a command instead
                        itemCommand = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                    }
                }

                // Check if command was explicitly provided
                if (args.length >= 5 && itemCommand == null) {
                    // Reached only when args[3] was a valid slot. The command is every argument
                    // after the slot.
                    itemCommand = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                }

                // Generate a unique key for this item
                String itemKey = "custom_" + UUID.randomUUID().toString().substring(0, 8);

                // Resolve the slot before the item occupies it
                int usedSlot = slot == -1 ? findNextFreeSlot(categoryKey) : slot;

                // Add item to shop
                addItemToShop(categoryKey, itemKey, handItem, price, slot, itemCommand);
                // usedSlot is reported instead of slot, because slot is still -1 when none was
                // given. usedSlot was computed before addItemToShop saved the item; the same
                // lookup afterwards would see that item's slot as taken.
                sender.sendMessage(plugin.getConfigManager().getMessage(
                        "item-added",
                        "item", handItem.getType().name(),
                        "price", plugin.getConfigManager().formatPrice(price),
                        "category", plugin.getGuiManager().getCategoryNameByKey(categoryKey),
                        "slot", String.valueOf(usedSlot)
                ));

                // Refresh GUI
                plugin.getGuiManager().refreshInventories();
                return true;
            } else {
                sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
                return true;
            }
        }

        // Handle other category commands
        if (sender instanceof Player player) {
            // Reached for a single argument other than reload, or for several arguments without
            // handset. Only args[0] is used.
            String categoryKey = getCategoryKeyByName(args[0]);
            if (categoryKey != null) {
                if (!player.hasPermission("zshop.use")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }

                plugin.getGuiManager().openCategoryMenu(player, categoryKey);
                return true;
            } else {
                sender.sendMessage(plugin.getConfigManager().getMessage("category-not-found"));
                return true;
            }
        } else {
            sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
            return true;
        }
    }

    /**
     * Get category key by display name
     * @param name Category name or key
     * @return Category key, or null if not found
     */
    private String getCategoryKeyByName(String name) {
        // Returns null when category-settings is missing, even for a literal key. A literal
        // "category1" to "category7" (case-sensitive) is returned without checking that its
        // section exists. Otherwise the first category whose colour-stripped name equals name,
        // ignoring case, wins.
        ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings");
        if (categorySettings == null) return null;

        // Direct match on key
        if (name.matches("category[1-7]")) {
            return name;
        }

        // Match on name
        for (String key : categorySettings.getKeys(false)) {
            ConfigurationSection category = categorySettings.getConfigurationSection(key);
            if (category == null) continue;

            String categoryName = category.getString("name", "");
            // Remove color codes
            categoryName = plugin.getConfigManager().stripColor(categoryName);

            if (categoryName.equalsIgnoreCase(name)) {
                return key;
            }
        }

        return null;
    }

    /**
     * Add item to shop
     * @param categoryKey Category key
     * @param itemKey Item key
     * @param item Item to add
     * @param price Item price
     * @param slot Item slot
     * @param itemCommand Command to execute upon purchase
     */
    private void addItemToShop(String categoryKey, String itemKey, ItemStack item, double price, int slot, String itemCommand) {
        // Uses the display name if the item has one, otherwise a name formatted from the material.
        String itemName = item.getItemMeta() != null && item.getItemMeta().hasDisplayName()
                ? item.getItemMeta().getDisplayName()
                : plugin.getConfigManager().formatMaterialName(item.getType().name());

        // Determine slot
        if (slot == -1 || slot < 10 || slot > 16) {
            // From onCommand only -1 arrives here, because other out-of-range slots were already
            // rejected.
            slot = findNextFreeSlot(categoryKey);
        }

        // Save command if provided
        if (itemCommand != null && !itemCommand.isEmpty()) {
            // Add command metadata
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                PersistentDataContainer container = meta.getPersistentDataContainer();
                // The command is written into the item's persistent data before the item manager
                // saves it, and is also written to the config below.
                container.set(commandKey, PersistentDataType.STRING, itemCommand);
                item.setItemMeta(meta);
            }
        }

        // Save item with full metadata
        plugin.getItemManager().saveCustomItem(itemKey, item);

        // Configuration path
        String path = categoryKey + ".items." + itemKey;

        // Save item data to config
        plugin.getConfig().set(path + ".name", "&b" + itemName);
        plugin.getConfig().set(path + ".material", item.getType().name());
        plugin.getConfig().set(path + ".price", price);
        plugin.getConfig().set(path + ".slot", slot);

        // Save optional properties
        if (itemCommand != null && !itemCommand.isEmpty()) {
            plugin.getConfig().set(path + ".command", itemCommand);
        }

        // Important: Ensure that the flag is set
        plugin.getConfig().set(path + ".has-meta", true);

        // Clear lore
        plugin.getConfig().set(path + ".lore", null);

        // Store enchantments if the item has any
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();

            // Enchantments
            if (meta.hasEnchants()) {
                for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
                    try {
                        // Use Enchantment.getName()
                        String enchantName = entry.getKey().getName().toLowerCase();
                        // If getName throws, the namespaced key's name is used instead, and
                        // failing that the enchantment class's simple name. The level is stored as
                        // the value.
                        plugin.getConfig().set(path + ".enchants." + enchantName, entry.getValue());
                    } catch (Exception e) {
                        // Fallback if getName() is not available
                        try {
                            // Fallback to the NamespacedKey
                            String enchantKey = entry.getKey().getKey().getKey();
                            plugin.getConfig().set(path + ".enchants." + enchantKey, entry.getValue());
                        } catch (Exception ex) {
                            // Last fallback: class name
                            String className = entry.getKey().getClass().getSimpleName();
                            plugin.getConfig().set(path + ".enchants." + className, entry.getValue());
                        }
                    }
                }
            }

            // ItemFlags
            if (!meta.getItemFlags().isEmpty()) {
                List<String> flags = new ArrayList<>();
                for (ItemFlag flag : meta.getItemFlags()) {
                    flags.add(flag.name());
                }
                // Flags are stored by enum name, for example HIDE_ENCHANTS.
                plugin.getConfig().set(path + ".item-flags", flags);
            }
        }

        // Save config
        plugin.saveConfig();
    }

    /**
     * Find next free slot in category
     * @param categoryKey Category key
     * @return Next free slot
     */
    private int findNextFreeSlot(String categoryKey) {
        // Returns 10 when the category has no items section. Only slots 10 to 16 are handed out,
        // and items without a slot count as 0, so they block nothing. When all seven slots are
        // taken it returns 10, so the new item shares slot 10 with an existing one.
        ConfigurationSection items = plugin.getConfig().getConfigurationSection(categoryKey + ".items");
        if (items == null) return 10; // Default position if no items yet

        List<Integer> occupiedSlots = new ArrayList<>();
        for (String key : items.getKeys(false)) {
            ConfigurationSection item = items.getConfigurationSection(key);
            if (item != null) {
                occupiedSlots.add(item.getInt("slot", 0));
            }
        }

        // First free slot between 10-16
        for (int slot = 10; slot <= 16; slot++) {
            if (!occupiedSlots.contains(slot)) {
                return slot;
            }
        }

        // All slots occupied, overwrite first slot
        plugin.getLogger().warning("All slots 10-16 in category " + categoryKey + " are occupied. Overwriting slot 10.");
        return 10;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // First argument - reload command or category names
            if ("reload".startsWith(args[0].toLowerCase()) && sender.hasPermission("zshop.reload")) {
                completions.add("reload");
            }

            // Add categories
            ConfigurationSection categorySettings = plugin.getConfig().getConfigurationSection("category-settings");
            if (categorySettings != null) {
                // Both the key and the colour-stripped name are offered, so one category can
                // appear twice.
                for (String key : categorySettings.getKeys(false)) {
                    ConfigurationSection category = categorySettings.getConfigurationSection(key);
                    if (category != null) {
                        // Category key
                        if (key.toLowerCase().startsWith(args[0].toLowerCase())) {
                            completions.add(key);
                        }

                        // Category name
                        String name = plugin.getConfigManager().stripColor(category.getString("name", key));
                        if (name.toLowerCase().startsWith(args[0].toLowerCase())) {
                            completions.add(name);
                        }
                    }
                }
            }
        } else if (args.length == 2) {
            // Second argument - handset command (only for admins)
            if (args[0].equalsIgnoreCase("reload")) {
                // No further arguments follow reload.
                return completions;
            }

            // handset is offered only to holders of zshop.admin, the permission onCommand checks.
            if (sender.hasPermission("zshop.admin")) {
                if ("handset".startsWith(args[1].toLowerCase())) {
                    completions.add("handset");
                }
            }
        } else if (args.length == 3 && args[1].equalsIgnoreCase("handset")) {
            // Third argument - Price suggestions
            completions.add("10");
            completions.add("50");
            completions.add("100");
            completions.add("500");
            completions.add("1000");
            completions.add("5000");
            completions.add("10000");
        } else if (args.length == 4 && args[1].equalsIgnoreCase("handset")) {
            // Fourth argument - Slot suggestions
            for (int i = 10; i <= 16; i++) {
                // The same 10 to 16 range that onCommand accepts.
                completions.add(String.valueOf(i));
            }
        }

        return completions;
    }
}
