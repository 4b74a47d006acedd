/*
 * Records shop purchases in translog.yml under the "transactions" section and answers queries over
 * those records. Setup creates the data folder and file when missing, loads the YAML and makes
 * sure the section exists. logPurchase adds one entry per call and rewrites the whole file each
 * time. getPlayerTransactions and getTotalRevenue read the same in-memory configuration, so they
 * include entries logged since loading.
 */
package me.dev.zShop.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dev.zShop.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TransactionLogger {
    private final Main plugin;
    private File logFile;
    /**
     * Holds every record loaded from disk plus those added since; save writes all of it.
     */
    private FileConfiguration logConfig;

    public TransactionLogger(Main plugin) {
        this.plugin = plugin;
        setup();
    }

    private void setup() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        logFile = new File(plugin.getDataFolder(), "translog.yml");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Error creating translog.yml: " + e.getMessage());
            }
        }

        logConfig = YamlConfiguration.loadConfiguration(logFile);

        // Füge Standardstruktur hinzu, falls nicht vorhanden
        if (!logConfig.contains("transactions")) {
            // A fresh or empty file gets the section written right away, so the query methods find
            // it.
            logConfig.createSection("transactions");
            save();
        }
    }

    private void save() {
        try {
            logConfig.save(logFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Error saving translog.yml: " + e.getMessage());
        }
    }

    public void logPurchase(Player player, ItemStack item, int amount, double price, String category) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted in the server's default time zone.
        String timestamp = dateFormat.format(new Date());

        // Erzeuge eindeutigen Schlüssel basierend auf Zeit und Spieler
        String transactionId = System.currentTimeMillis() + "_" + player.getUniqueId();

        // Speichere Transaktionsdaten
        String path = "transactions." + transactionId + ".";
        logConfig.set(path + "player", player.getName());
        logConfig.set(path + "uuid", player.getUniqueId().toString());
        // Only the material name is stored, not the item's meta or custom name.
        logConfig.set(path + "item", item.getType().name());
        logConfig.set(path + "amount", amount);
        // The price is stored as passed in, and getTotalRevenue sums this value across all
        // records.
        logConfig.set(path + "price", price);
        logConfig.set(path + "category", category);
        logConfig.set(path + "timestamp", timestamp);

        // Füge den aktuellen Kontostand hinzu, falls ein Economy-Plugin aktiv ist
        if (plugin.getEconomy() != null) {
            // The balance is read when this method runs, so it reflects the purchase only if the
            // payment was made before this call.
            logConfig.set(path + "balance_after", plugin.getEconomy().getBalance(player));
        }

        save();
    }

    public List<String> getPlayerTransactions(String playerName, int limit) {
        List<String> transactions = new ArrayList<>();

        if (logConfig.contains("transactions")) {
            for (String key : logConfig.getConfigurationSection("transactions").getKeys(false)) {
                String path = "transactions." + key + ".";
                // Names are compared ignoring case, and records are read in the section's key
                // order.
                if (logConfig.getString(path + "player").equalsIgnoreCase(playerName)) {
                    String item = logConfig.getString(path + "item", "Unknown");
                    int amount = logConfig.getInt(path + "amount", 0);
                    double price = logConfig.getDouble(path + "price", 0);
                    String timestamp = logConfig.getString(path + "timestamp", "Unknown");

                    // A record of 3 DIAMOND at price 150 reads as its timestamp followed by ": 3x
                    // DIAMOND for 150.00".
                    String transaction = String.format("%s: %dx %s for %.2f", timestamp, amount, item, price);
                    transactions.add(transaction);

                    // The size is checked after adding, so a limit of zero or less still returns
                    // one match.
                    if (transactions.size() >= limit) {
                        break;
                    }
                }
            }
        }

        return transactions;
    }

    public double getTotalRevenue() {
        double total = 0;

        if (logConfig.contains("transactions")) {
            for (String key : logConfig.getConfigurationSection("transactions").getKeys(false)) {
                String path = "transactions." + key + ".";
                // Records without a price count as 0.
                total += logConfig.getDouble(path + "price", 0);
            }
        }

        return total;
    }
}
