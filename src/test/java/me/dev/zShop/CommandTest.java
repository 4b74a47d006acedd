package me.dev.zShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.server.StandInPlayer;

/** The /shop command: menus, reload, handset, their refusals and tab completion. */
class CommandTest extends ShopTest {
    private StandInPlayer steve;
    private StandInPlayer alex;

    /** Loads the shipped shop; Steve is a plain player, Alex an op. */
    @BeforeEach
    void start() throws Exception {
        load();
        steve = server.join("Steve", 1000, false);
        alex = server.join("Alex", 1000, true);
    }

    /** The entry of config.yml on disk at the slot of a category. */
    ConfigurationSection entryAt(String category, int slot) {
        return yaml("config.yml").getConfigurationSection(category + ".items." + keyAt(category, slot));
    }

    /** Job 3: /shop gives a player the main menu with the categories; the console is refused. */
    @Test
    void shopOpensMainMenuForPlayersOnly() {
        steve.performCommand("shop");
        assertEquals("» Shop", title(steve));
        List<String> names = List.of("Blocks", "Tools", "Food", "Ores", "Redstone", "Misc", "Specials");
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), name(menuSlot(steve, 10 + i)));
        }
        assertEquals(List.of("", "Click to open this category"), lore(menuSlot(steve, 13)));

        server.dispatchCommand(server.getConsoleSender(), "shop");
        assertPrinted("[to CONSOLE] [zShop] Only players can use this command.");
    }

    /**
     * Job 4: a category opens by its key or by its colour-stripped name in any case; an unknown one
     * and the console are refused.
     */
    @Test
    void categoryOpensByKeyOrName() {
        steve.performCommand("shop category4");
        assertEquals("» Ores", title(steve));
        assertEquals("Diamond", name(menuSlot(steve, 10)));
        assertEquals(List.of("Price: 250", "", "Click to purchase"), lore(menuSlot(steve, 10)));
        assertEquals("« ʙᴀᴄᴋ", name(menuSlot(steve, 22)));

        steve.performCommand("shop sPECIALS");
        assertEquals("» Specials", title(steve));
        steve.performCommand("shop nothing");
        assertPrinted("[to Steve] [zShop] That category does not exist.");
        assertEquals("» Specials", title(steve));

        server.dispatchCommand(server.getConsoleSender(), "shop category4");
        assertPrinted("[to CONSOLE] [zShop] Only players can use this command.");
    }

    /** Job 5: reload needs zshop.reload, then rereads the edited config.yml and answers from it. */
    @Test
    void reloadRereadsEditedConfig() throws Exception {
        writeConfig(bundledConfig().replace("price: 250.0", "price: 999.0")
                .replace("The configuration has been reloaded.", "Fresh."));
        steve.performCommand("shop reload");
        assertPrinted("[to Steve] [zShop] You do not have permission to do that.");
        steve.performCommand("shop category4");
        assertEquals("Price: 250", lore(menuSlot(steve, 10)).get(0));

        alex.performCommand("shop reload");
        assertPrinted("[to Alex] [zShop] Fresh.");
        steve.performCommand("shop category4");
        assertEquals("Price: 999", lore(menuSlot(steve, 10)).get(0));
    }

    /**
     * Job 6: handset with price, slot and command writes config.yml and items.yml, keeps the command
     * in the item's persistent data, answers item-added and shows the item.
     */
    @Test
    void handsetAddsHeldItem() {
        alex.getInventory().setItemInMainHand(named(Material.DIAMOND_SWORD, "&cBlade"));
        alex.performCommand("shop Tools handset 75 14 say");
        assertPrinted("[to Alex] [zShop] DIAMOND_SWORD was added to Tools at slot 14 for 75.");

        ConfigurationSection entry = entryAt("category2", 14);
        assertEquals("DIAMOND_SWORD", entry.getString("material"));
        assertEquals(75.0, entry.getDouble("price"));
        assertEquals("say", entry.getString("command"));
        assertTrue(entry.getBoolean("has-meta", false));
        ItemStack saved = yaml("items.yml").getItemStack("items." + keyAt("category2", 14));
        assertEquals("§cBlade", saved.getItemMeta().getDisplayName());
        assertEquals("say", saved.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "shop_command"), PersistentDataType.STRING));

        alex.performCommand("shop category2");
        assertEquals("Blade", name(menuSlot(alex, 14)));
    }

    /**
     * Handset with no price (10), a price only, a price, slot and command, and a price and command;
     * a command keeps all its words, and without a slot the next free one is taken.
     */
    @Test
    void handsetArgumentForms() {
        alex.getInventory().setItemInMainHand(new ItemStack(Material.EGG));
        String added = "[to Alex] [zShop] EGG was added to Blocks at slot ";
        alex.performCommand("shop category1 handset");
        assertPrinted(added + "13 for 10.");
        alex.performCommand("shop category1 handset 2.5");
        assertPrinted(added + "14 for 2.5.");
        alex.performCommand("shop category1 handset 3 16 give %player% egg 2");
        assertPrinted(added + "16 for 3.");
        alex.performCommand("shop category1 handset 4 say hi");
        assertPrinted(added + "15 for 4.");

        assertEquals(10.0, entryAt("category1", 13).getDouble("price"));
        assertEquals(2.5, entryAt("category1", 14).getDouble("price"));
        assertNull(entryAt("category1", 13).getString("command"));
        assertEquals("give %player% egg 2", entryAt("category1", 16).getString("command"));
        assertEquals("say hi", entryAt("category1", 15).getString("command"));
    }

    /**
     * Handset refusals: console, no zshop.admin, empty hand, unknown category, a price that is
     * negative or not a number, a slot outside 10 to 16; none adds an item.
     */
    @Test
    void handsetRefusals() {
        server.dispatchCommand(server.getConsoleSender(), "shop category2 handset");
        assertPrinted("[to CONSOLE] [zShop] Only players can use this command.");
        steve.getInventory().setItemInMainHand(new ItemStack(Material.EGG));
        steve.performCommand("shop category2 handset");
        assertPrinted("[to Steve] [zShop] You do not have permission to do that.");
        alex.performCommand("shop category2 handset");
        assertPrinted("[to Alex] [zShop] Hold the item you want to add in your main hand.");

        alex.getInventory().setItemInMainHand(new ItemStack(Material.EGG));
        alex.performCommand("shop nothing handset");
        assertPrinted("[to Alex] [zShop] That category does not exist.");
        for (String arguments : List.of("-5", "abc", "5 9", "5 17")) {
            alex.performCommand("shop category2 handset " + arguments);
        }
        String invalidPrice = "[to Alex] [zShop] The price must be a number of 0 or more.";
        assertEquals(2, count(invalidPrice));
        assertEquals(2, count("[to Alex] [zShop] The slot must be between 10 and 16."));
        assertEquals(2, yaml("config.yml").getConfigurationSection("category2.items").getKeys(false).size());
    }

    /**
     * With slots 10 to 16 taken, handset warns and puts the new item at slot 10, where it is shown.
     */
    @Test
    void handsetWithAllSlotsTakenOverwritesSlotTen() {
        alex.getInventory().setItemInMainHand(new ItemStack(Material.EGG));
        for (int i = 0; i < 5; i++) {
            alex.performCommand("shop category2 handset 1");
        }
        alex.getInventory().setItemInMainHand(named(Material.BOW, "&cLast"));
        alex.performCommand("shop category2 handset 6");
        assertPrinted("[zShop] WARNING: All slots 10-16 in category category2 are occupied. Overwriting slot 10.");
        assertPrinted("[to Alex] [zShop] BOW was added to Tools at slot 10 for 6.");
        alex.performCommand("shop category2");
        assertEquals("Last", name(menuSlot(alex, 10)));
    }

    /** Job 7: completions by argument position, reload and handset only with their permissions. */
    @Test
    void tabCompletionByPositionAndPermission() {
        assertEquals(List.of("reload", "category1", "Blocks", "category2", "Tools", "category3", "Food",
                "category4", "Ores", "category5", "Redstone", "category6", "Misc", "category7", "Specials"),
                server.tabComplete(alex, "shop "));
        assertEquals(List.of("reload", "Redstone"), server.tabComplete(alex, "shop r"));
        assertEquals(List.of("Redstone"), server.tabComplete(steve, "shop r"));
        assertEquals(List.of("handset"), server.tabComplete(alex, "shop Ores h"));
        assertEquals(List.of(), server.tabComplete(steve, "shop Ores "));
        assertEquals(List.of(), server.tabComplete(alex, "shop reload "));
        assertEquals(List.of("10", "50", "100", "500", "1000", "5000", "10000"),
                server.tabComplete(alex, "shop Ores handset "));
        assertEquals(List.of("10", "11", "12", "13", "14", "15", "16"),
                server.tabComplete(alex, "shop Ores handset 50 "));
    }
}
