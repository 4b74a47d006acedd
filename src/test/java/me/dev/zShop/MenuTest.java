package me.dev.zShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import me.dev.zShop.gui.GUIManager.PurchaseSession;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.server.StandInPlayer;

/** Clicks in the main, category and purchase menus, and menus drawn from an edited config.yml. */
class MenuTest extends ShopTest {

    /** Job 8: a main menu click is cancelled and opens the category of the clicked material. */
    @Test
    void mainMenuClickOpensCategoryByMaterial() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 0, false);
        steve.performCommand("shop");
        InventoryClickEvent click = new InventoryClickEvent(steve.getOpenInventory(), 15);
        server.callEvent(click);
        assertTrue(click.isCancelled());
        assertEquals("» Misc", title(steve));
        assertPrinted("[sound for Steve] UI_BUTTON_CLICK volume 0.5 pitch 1.0");
    }

    /** Job 9: a category item opens its purchase menu; the back button opens the main menu. */
    @Test
    void categoryClickOpensPurchaseMenuAndBackMainMenu() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 0, false);
        openItem(steve, "category4", 11);
        assertTrue(title(steve).endsWith("Iron Ingot"), title(steve));
        ItemStack shown = menuSlot(steve, 13);
        assertEquals(Material.IRON_INGOT, shown.getType());
        assertEquals(List.of("Price per unit: 20", "Total price: 20", "", "Current amount: 1"), lore(shown));

        steve.performCommand("shop category4");
        steve.click(22);
        assertEquals("» Shop", title(steve));
    }

    /**
     * Job 10: each amount button changes the amount, kept within 1 and 128, and redraws it with the
     * total price.
     */
    @Test
    void amountButtonsKeepAmountWithinOneAnd128() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 0, false);
        openItem(steve, "category4", 11);
        // slot clicked, amount after it, total price at 20 each
        for (String step : List.of("14 17 340", "15 49 980", "16 113 2.26k", "16 128 2.56k", "12 64 1.28k",
                "11 32 640", "10 16 320", "10 1 20", "12 1 20")) {
            String[] expected = step.split(" ");
            steve.click(Integer.parseInt(expected[0]));
            ItemStack shown = menuSlot(steve, 13);
            assertEquals("Iron Ingot x" + expected[1], name(shown), step);
            assertEquals("Total price: " + expected[2], lore(shown).get(1), step);
        }
    }

    /**
     * Job 12: cancel goes back to the category; closing a shop menu plays menu_close; both drop the
     * purchase session.
     */
    @Test
    void cancelAndCloseDropPurchaseSession() throws Exception {
        load();
        StandInPlayer steve = server.join("Steve", 0, false);
        openItem(steve, "category4", 10);
        Supplier<PurchaseSession> session = () -> plugin.getGuiManager().getPurchaseSession(steve.getUniqueId());
        steve.click(18);
        assertEquals("» Ores", title(steve));
        assertNull(session.get());

        steve.click(10);
        assertNotNull(session.get());
        String closeSound = "[sound for Steve] BLOCK_CHEST_CLOSE volume 0.5 pitch 1.0";
        long before = count(closeSound);
        steve.closeInventory();
        assertEquals(before + 1, count(closeSound));
        assertNull(session.get());
    }

    /**
     * An item slot outside 10 to 16 moves to the first of 10 to 16 that no item placed before it
     * holds, and is written back to config.yml.
     */
    @Test
    void outOfRangeSlotMovesToFreeSlotAndIsSaved() throws Exception {
        // Glass, listed after stone (10) and oak log (11), gets slot 20.
        writeEditedConfig("price: 3.0\n      slot: 12", "price: 3.0\n      slot: 20");
        load();
        assertEquals(12, yaml("config.yml").getInt("category1.items.glass.slot"));
        StandInPlayer steve = server.join("Steve", 0, false);
        steve.performCommand("shop category1");
        assertEquals("Glass", name(menuSlot(steve, 12)));
    }

    /** Each of the four price placeholders in an item's own lore becomes the formatted price. */
    @Test
    void lorePricePlaceholders() throws Exception {
        writeEditedConfig("price: 250.0\n",
                "price: 1500.0\n      lore: ['{price}', '%price%', '{PRICE}', '&7%PRICE%']\n");
        load();
        StandInPlayer steve = server.join("Steve", 0, false);
        steve.performCommand("shop category4");
        assertEquals(List.of("1.5k", "1.5k", "1.5k", "1.5k"), lore(menuSlot(steve, 10)));
    }
}
