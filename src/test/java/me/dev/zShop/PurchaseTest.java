package me.dev.zShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.server.StandInPlayer;

/** Buying from the purchase menu: payment, delivery, refusals, the cooldown and custom items. */
class PurchaseTest extends ShopTest {

    /** Buys the amount already chosen in the player's open purchase menu. */
    static void buy(StandInPlayer player) {
        player.click(26);
    }

    /**
     * Job 11: a purchase withdraws the price, gives the item, thanks the buyer with a sound and is
     * logged in translog.yml.
     */
    @Test
    void buyWithdrawsGivesAndLogs() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 1000, false);
        openItem(steve, "category4", 10);
        buy(steve);
        assertEquals(750.0, balance(steve));
        assertEquals(1, amountOf(steve, Material.DIAMOND));
        assertPrinted("[to Steve] [zShop] You bought 1x Diamond for 250.");
        assertPrinted("[sound for Steve] ENTITY_PLAYER_LEVELUP volume 0.5 pitch 1.0");

        ConfigurationSection transactions = yaml("translog.yml").getConfigurationSection("transactions");
        ConfigurationSection entry = transactions.getConfigurationSection(transactions.getKeys(false).iterator().next());
        assertEquals("Steve", entry.getString("player"));
        assertEquals(steve.getUniqueId().toString(), entry.getString("uuid"));
        assertEquals("DIAMOND", entry.getString("item"));
        assertEquals(1, entry.getInt("amount"));
        assertEquals(250.0, entry.getDouble("price"));
        assertEquals("category4", entry.getString("category"));
        assertEquals(750.0, entry.getDouble("balance_after"));
    }

    /**
     * Refusals for money, space and a failed payment (a negative price) charge and give nothing.
     */
    @Test
    void refusalsChargeAndGiveNothing() throws Exception {
        writeEditedConfig("price: 40.0", "price: -5.0");
        load();
        StandInPlayer poor = server.join("Poor", 100, false);
        openItem(poor, "category4", 10);
        buy(poor);
        assertPrinted("[to Poor] [zShop] You need 250 for this purchase.");

        StandInPlayer full = server.join("Full", 1000, false);
        fillWithStone(full, 0, 35);
        openItem(full, "category4", 10);
        buy(full);
        assertPrinted("[to Full] [zShop] Your inventory has no room for this purchase.");

        StandInPlayer steve = server.join("Steve", 1000, false);
        openItem(steve, "category4", 12);
        buy(steve);
        assertPrinted("[to Steve] [zShop] The payment failed: Cannot withdraw negative funds");

        assertEquals(100.0, balance(poor));
        assertEquals(1000.0, balance(full));
        assertEquals(1000.0, balance(steve));
        assertEquals(0, amountOf(poor, Material.DIAMOND));
        assertEquals(36 * 64, amountOf(full, Material.STONE));
        assertEquals(0, amountOf(steve, Material.GOLD_INGOT));
        assertTrue(yaml("translog.yml").getConfigurationSection("transactions").getKeys(false).isEmpty());
    }

    /**
     * A command item needs one free slot, then runs its command once per unit for the buyer and
     * gives no items.
     */
    @Test
    void commandItemRunsOncePerUnit() throws Exception {
        load();
        StandInPlayer full = server.join("Full", 1000, false);
        fillWithStone(full, 0, 35);
        openItem(full, "category7", 10);
        buy(full);
        assertPrinted("[to Full] [zShop] Your inventory has no room for this purchase.");
        assertEquals(1000.0, balance(full));
        assertEquals(0, count("[dispatched command] give Full diamond 1"));

        StandInPlayer alex = server.join("Alex", 6000, false);
        fillWithStone(alex, 0, 34);
        openItem(alex, "category7", 10);
        alex.click(14);
        buy(alex);
        assertEquals(17, count("[dispatched command] give Alex diamond 1"));
        assertEquals(6000.0 - 17 * 300, balance(alex));
        assertEquals(0, amountOf(alex, Material.DIAMOND));
        assertPrinted("[to Alex] [zShop] You bought 17x Diamond Delivery for 5.1k.");
    }

    /**
     * 49 ender pearls need four slots of 16: given as 16, 16, 16 and 1, refused with three free.
     */
    @Test
    void stacksFollowMaxStackSize() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 2000, false);
        fillWithStone(steve, 4, 35);
        openItem(steve, "category6", 10);
        steve.click(14);
        steve.click(15);
        buy(steve);
        assertEquals(2000.0 - 49 * 30, balance(steve));
        assertEquals(List.of(16, 16, 16, 1), Arrays.stream(steve.getInventory().getStorageContents())
                .filter(Objects::nonNull).filter(item -> item.getType() == Material.ENDER_PEARL)
                .map(ItemStack::getAmount).toList());

        StandInPlayer alex = server.join("Alex", 2000, false);
        fillWithStone(alex, 3, 35);
        openItem(alex, "category6", 10);
        alex.click(14);
        alex.click(15);
        buy(alex);
        assertPrinted("[to Alex] [zShop] Your inventory has no room for this purchase.");
        assertEquals(2000.0, balance(alex));
    }

    /**
     * A partial stack of the custom item being bought counts as the room it has left: beside 35
     * full slots and 60 of it, 17 more are refused and one more is sold.
     */
    @Test
    void partialStackOfSameItemCountsAsRoom() throws Exception {
        load();
        StandInPlayer admin = server.join("Admin", 0, true);
        admin.getInventory().setItemInMainHand(named(Material.EMERALD, "&aGem"));
        admin.performCommand("shop category4 handset 5");
        ItemStack gems = plugin.getItemManager().getCustomItem(keyAt("category4", 13));
        gems.setAmount(60);
        StandInPlayer bob = server.join("Bob", 1000, false);
        fillWithStone(bob, 0, 34);
        bob.getInventory().setItem(35, gems);
        openItem(bob, "category4", 13);
        bob.click(14);
        buy(bob);
        assertPrinted("[to Bob] [zShop] Your inventory has no room for this purchase.");
        assertEquals(60, bob.getInventory().getItem(35).getAmount());
        Thread.sleep(300);
        bob.click(10);
        buy(bob);
        assertEquals(995.0, balance(bob));
        assertEquals(61, bob.getInventory().getItem(35).getAmount());
    }

    /** A second buy within 250 ms is ignored; one after the cooldown goes through. */
    @Test
    void cooldownIgnoresQuickSecondBuy() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 1000, false);
        openItem(steve, "category4", 11);
        buy(steve);
        buy(steve);
        assertEquals(980.0, balance(steve));
        Thread.sleep(300);
        buy(steve);
        assertEquals(960.0, balance(steve));
    }

    /**
     * Job 13: a held item with a name and an enchantment, added by handset, is shown and given with
     * both after a disable and a second load.
     */
    @Test
    void customItemSurvivesRestart() throws Exception {
        load();
        ItemStack blade = named(Material.DIAMOND_SWORD, "&cBlade");
        ItemMeta meta = blade.getItemMeta();
        meta.addEnchant(Enchantment.SHARPNESS, 5, true);
        blade.setItemMeta(meta);
        StandInPlayer admin = server.join("Admin", 0, true);
        admin.getInventory().setItemInMainHand(blade);
        admin.performCommand("shop category2 handset 40");
        server.disablePlugin(plugin);

        load();
        StandInPlayer steve = server.join("Steve", 1000, false);
        steve.performCommand("shop category2");
        ItemStack shown = menuSlot(steve, 12);
        assertEquals("Blade", name(shown));
        assertEquals(Map.of(Enchantment.SHARPNESS, 5), shown.getItemMeta().getEnchants());
        steve.click(12);
        buy(steve);
        assertEquals(960.0, balance(steve));
        ItemStack given = steve.getInventory().getItem(0);
        assertEquals(Material.DIAMOND_SWORD, given.getType());
        assertEquals("§cBlade", given.getItemMeta().getDisplayName());
        assertEquals(Map.of(Enchantment.SHARPNESS, 5), given.getItemMeta().getEnchants());
    }
}
