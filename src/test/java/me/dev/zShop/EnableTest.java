package me.dev.zShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.server.StandInPlayer;

/**
 * Enabling and disabling the plug-in: its files, the Vault hook and the completion of config.yml.
 */
class EnableTest extends ShopTest {

    /**
     * Job 1: enable writes the shipped config.yml untouched, creates items.yml and translog.yml,
     * hooks the economy and registers /shop.
     */
    @Test
    void enableWritesFilesHooksVaultAndRegisters() throws Exception {
        load();
        assertTrue(server.isEnabled());
        assertPrinted("[zShop] INFO: zShop has been successfully enabled!");
        // An intact config.yml is left as shipped, comments included.
        assertEquals(bundledConfig(), Files.readString(file("config.yml").toPath()));
        assertTrue(file("items.yml").isFile());
        assertTrue(yaml("translog.yml").contains("transactions"));
        assertSame(server.getEconomy(), plugin.getEconomy());

        StandInPlayer steve = server.join("Steve", 1000, false);
        steve.performCommand("shop");
        assertEquals("» Shop", title(steve));
    }

    /** Job 2: disable writes every custom item to items.yml. */
    @Test
    void disableSavesCustomItems() throws Exception {
        load();
        StandInPlayer alex = server.join("Alex", 0, true);
        alex.getInventory().setItemInMainHand(named(Material.GOLD_INGOT, "&6Bar"));
        alex.performCommand("shop category4 handset 5");
        String key = keyAt("category4", 13);
        assertTrue(file("items.yml").delete());

        server.disablePlugin(plugin);
        assertEquals(Material.GOLD_INGOT, yaml("items.yml").getItemStack("items." + key).getType());
    }

    /** Without Vault the plug-in logs the error, disables itself and /shop is refused. */
    @Test
    void withoutVaultLogsErrorAndDisables() throws Exception {
        load(false);
        assertPrinted("[zShop] SEVERE: Vault or an Economy plugin could not be found!");
        assertFalse(server.isEnabled());

        StandInPlayer steve = server.join("Steve", 1000, false);
        steve.performCommand("shop");
        assertPrinted("[to Steve] Cannot execute command 'shop' in plugin zShop - plugin is disabled.");
        assertNull(steve.getOpenInventory());
    }

    /**
     * A config.yml lacking sections is completed on disk, keeps what it had, and the filled-in
     * categories show in the main menu.
     */
    @Test
    void updateConfigCompletesMissingSections() throws Exception {
        writeConfig("""
                settings:
                  prefix: '[P] '
                main-menu:
                  title: Market
                  size: 27
                  categories: {}
                category1:
                  size: 27
                  items:
                    apple: {name: Apple, material: APPLE, price: 1.0, slot: 10}
                """);
        load();
        assertPrinted("[zShop] WARNING: Category-Settings missing in configuration!");
        YamlConfiguration config = yaml("config.yml");
        assertEquals("[P] ", config.getString("settings.prefix"));
        assertEquals(3, config.getStringList("settings.item-lore").size());
        assertEquals("Market", config.getString("main-menu.title"));
        assertEquals("&bCategory 3", config.getString("category-settings.category3.name"));
        assertEquals(12, config.getInt("category-settings.category3.slot"));
        assertEquals(Set.of("apple"), config.getConfigurationSection("category1.items").getKeys(false));
        assertEquals(10.0, config.getDouble("category2.items.example_item_2.price"));
        assertEquals("BLOCK_CHEST_OPEN", config.getString("sounds.menu_open.sound"));
        assertEquals("LIME_DYE", config.getString("buy-button.material"));

        StandInPlayer steve = server.join("Steve", 1000, false);
        steve.performCommand("shop");
        assertEquals("Market", title(steve));
        assertEquals("Category 3", name(menuSlot(steve, 12)));
    }
}
