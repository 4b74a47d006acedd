package me.dev.zShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import me.dev.zShop.gui.GUIManager;
import me.dev.zShop.utils.ConfigManager;
import me.dev.zShop.utils.TransactionLogger;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.server.StandInPlayer;

/** The calls other plug-ins make, and the ConfigManager and TransactionLogger rules behind them. */
class ApiTest extends ShopTest {
    private static final String PREFIX = "§8[§bz§3Shop§8] §7";
    private ConfigManager config;

    /** Loads the shipped shop. */
    @BeforeEach
    void start() throws Exception {
        load();
        config = plugin.getConfigManager();
    }

    /**
     * Job 14: the instance, openShopGui, the GUIManager look-ups and the ConfigManager helpers
     * answer from the running shop.
     */
    @Test
    void publicCallsReachRunningShop() {
        assertSame(plugin, Main.getInstance());
        StandInPlayer steve = server.join("Steve", 1000, false);
        plugin.openShopGui(steve);
        assertPrinted("[sound for Steve] BLOCK_CHEST_OPEN volume 0.5 pitch 1.0");
        GUIManager gui = plugin.getGuiManager();
        Supplier<Inventory> menu = () -> steve.getOpenInventory().getTopInventory();
        assertTrue(gui.isShopInventory(menu.get()));
        assertFalse(gui.isShopInventory(steve.getInventory()));
        assertNull(gui.getCategoryByInventory(menu.get()));
        steve.click(16);
        assertEquals("category7", gui.getCategoryByInventory(menu.get()));
        assertFalse(gui.isPurchaseInventory(menu.get()));
        steve.click(10);
        assertTrue(gui.isPurchaseInventory(menu.get()));
        assertEquals("diamond_delivery", gui.findItemKeyByMaterial("category7", Material.DIAMOND, "§bDiamond Delivery"));
        assertNull(gui.findItemKeyByMaterial("category7", Material.DIAMOND, "§bDiamond"));

        assertEquals("§bOres", config.getCategoryName("category4"));
        assertEquals("Iron Ingot", config.formatMaterialName("LEGACY_IRON_INGOT"));
        assertEquals("give %player% diamond 1", config.getItemCommand("category7", "diamond_delivery"));
        assertTrue(config.hasItemCommand("category7", "diamond_delivery"));
        assertFalse(config.hasItemCommand("category7", "name_tag"));
        assertEquals(List.of("diamond", "iron_ingot", "gold_ingot"),
                List.copyOf(config.getCategoryItems("category4").getKeys(false)));
    }

    /**
     * formatPrice: at most two decimals, k, m and b from 1000, a million and a billion,
     * configurable suffixes, negatives as 0.
     */
    @Test
    void formatPriceThresholdsAndNegatives() {
        assertEquals("0", config.formatPrice(-5));
        assertEquals("0.5", config.formatPrice(0.5));
        assertEquals("999.99", config.formatPrice(999.99));
        assertEquals("1k", config.formatPrice(1000));
        assertEquals("1.5k", config.formatPrice(1500));
        assertEquals("2.5m", config.formatPrice(2_500_000));
        assertEquals("1b", config.formatPrice(1_000_000_000));
        plugin.getConfig().set("price-format.thousand", "K");
        assertEquals("1.5K", config.formatPrice(1500));
    }

    /**
     * getMessage: the prefix, placeholders with or without percent signs, colour codes in values,
     * an unpaired last value ignored, and a missing key named.
     */
    @Test
    void getMessagePlaceholdersAndMissingKey() {
        assertEquals(PREFIX + "§cThe slot must be between 10 and 16.",
                config.getMessage("invalid-slot", "%min%", "10", "max", "16"));
        assertEquals(PREFIX + "§cYou need §e§a5 §cfor this purchase.",
                config.getMessage("not-enough-money", "price", "&a5"));
        assertEquals(PREFIX + "§cThe slot must be between 10 and %max%.",
                config.getMessage("invalid-slot", "min", "10", "max"));
        assertEquals(PREFIX + "Message not found: nothing", config.getMessage("nothing"));
    }

    /**
     * getButtonItem: a configured button, named dye fallbacks for the three missing buttons, STONE
     * for any other key and for an unknown material.
     */
    @Test
    void getButtonItemFallbacks() {
        ItemStack buy = config.getButtonItem("buy-button");
        assertEquals(Material.LIME_DYE, buy.getType());
        assertEquals("§a✓ ʙᴜʏ", buy.getItemMeta().getDisplayName());
        assertEquals(List.of("§7ᴄᴏɴғɪʀᴍ ʏᴏᴜʀ ᴘᴜʀᴄʜᴀsᴇ"), buy.getItemMeta().getLore());

        // button, fallback material, fallback name
        for (String fallback : List.of("buy-button LIME_DYE §a✓ Buy", "back-button RED_DYE §c« Back",
                "cancel-button RED_DYE §c✗ Cancel")) {
            String[] expected = fallback.split(" ", 3);
            plugin.getConfig().set(expected[0], null);
            ItemStack button = config.getButtonItem(expected[0]);
            assertEquals(expected[1], button.getType().name());
            assertEquals(expected[2], button.getItemMeta().getDisplayName());
        }
        assertEquals(Material.STONE, config.getButtonItem("nothing").getType());

        plugin.getConfig().set("back-button.material", "NOPE");
        assertEquals(Material.STONE, config.getButtonItem("back-button").getType());
        assertEquals("§7Button", config.getButtonItem("back-button").getItemMeta().getDisplayName());
    }

    /**
     * getPlayerTransactions matches the name in any case, oldest first, and keeps the first ones
     * within the limit; getTotalRevenue sums every buyer's purchases.
     */
    @Test
    void transactionHistoryOrderLimitCaseAndRevenue() throws Exception {
        StandInPlayer steve = server.join("Steve", 1000, false);
        StandInPlayer alex = server.join("Alex", 1000, false);
        openItem(steve, "category4", 10);
        steve.click(26);
        openItem(alex, "category4", 11);
        alex.click(26);
        Thread.sleep(300);
        openItem(steve, "category4", 12);
        steve.click(26);

        TransactionLogger log = plugin.getTransactionLogger();
        List<String> history = log.getPlayerTransactions("STEVE", 10);
        assertEquals(2, history.size(), history::toString);
        assertTrue(history.get(0).endsWith(": 1x DIAMOND for 250.00"), history.get(0));
        assertTrue(history.get(1).endsWith(": 1x GOLD_INGOT for 40.00"), history.get(1));
        assertEquals(List.of(history.get(0)), log.getPlayerTransactions("steve", 1));
        assertEquals(310.0, log.getTotalRevenue());
    }
}
