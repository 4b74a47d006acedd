package me.dev.zShop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInPlayer;
import standin.server.StandInServer;

/**
 * Shared set-up of the shop tests: the plug-in loaded by a stand-in server from a temporary folder.
 */
abstract class ShopTest {
    static {
        // Prices are formatted in the default locale; the expected texts use a dot.
        Locale.setDefault(Locale.ROOT);
    }

    @TempDir
    File pluginsFolder;
    StandInServer server;
    Main plugin;

    /** Starts a server with Vault and loads the plug-in. */
    void load() throws Exception {
        load(true);
    }

    /** Starts a server, with or without Vault, and loads the plug-in from the temporary folder. */
    void load(boolean withVault) throws Exception {
        server = new StandInServer(withVault, line -> { });
        plugin = (Main) server.load(getClass().getClassLoader(), pluginsFolder);
    }

    /** A file in the plug-in's data folder. */
    File file(String name) {
        return new File(pluginsFolder, "zShop/" + name);
    }

    /** A YAML file of the data folder as it is on disk. */
    YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    /** The key of the last item of a category that config.yml on disk places at the slot. */
    String keyAt(String category, int slot) {
        ConfigurationSection items = yaml("config.yml").getConfigurationSection(category + ".items");
        return items.getKeys(false).stream().filter(key -> items.getInt(key + ".slot") == slot)
                .reduce((first, second) -> second).orElse(null);
    }

    /** The config.yml the plug-in ships. */
    static String bundledConfig() throws IOException {
        try (InputStream in = ShopTest.class.getResourceAsStream("/config.yml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes config.yml into the data folder before the load. */
    void writeConfig(String text) throws IOException {
        file("").mkdirs();
        Files.writeString(file("config.yml").toPath(), text);
    }

    /**
     * Writes the shipped config.yml with each (text, replacement) pair replaced; each text must occur.
     */
    void writeEditedConfig(String... pairs) throws IOException {
        String text = bundledConfig();
        for (int i = 0; i < pairs.length; i += 2) {
            assertTrue(text.contains(pairs[i]), pairs[i]);
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        writeConfig(text);
    }

    /** Asserts that the server printed the line. */
    void assertPrinted(String line) {
        List<String> output = server.getOutput();
        assertTrue(output.contains(line), () -> line + " not in " + output.subList(Math.max(0, output.size() - 20), output.size()));
    }

    /** How many times the server printed the line. */
    long count(String line) {
        return server.getOutput().stream().filter(line::equals).count();
    }

    /** The player's balance. */
    double balance(StandInPlayer player) {
        return server.getEconomy().getBalance(player);
    }

    /** The colour-stripped title of the player's open menu. */
    static String title(StandInPlayer player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    /** The stack in a slot of the player's open menu. */
    static ItemStack menuSlot(StandInPlayer player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    /** The colour-stripped display name of a stack. */
    static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    /** The colour-stripped lore of a stack. */
    static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    /** A stack with a display name given with '&' codes. */
    static ItemStack named(Material material, String displayName) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
        item.setItemMeta(meta);
        return item;
    }

    /** Opens the purchase menu of the item at a slot of a category. */
    static void openItem(StandInPlayer player, String category, int slot) {
        player.performCommand("shop " + category);
        player.click(slot);
    }

    /** Fills the player's storage slots from first to last with full stacks of stone. */
    static void fillWithStone(StandInPlayer player, int first, int last) {
        for (int slot = first; slot <= last; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
    }

    /** How many items of the material the player's storage holds. */
    static int amountOf(StandInPlayer player, Material material) {
        int amount = 0;
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item != null && item.getType() == material) {
                amount += item.getAmount();
            }
        }
        return amount;
    }
}
