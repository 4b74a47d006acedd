// Stand-in for an economy plug-in behind Vault: balances kept in memory while the stand-in server runs.
package standin.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

/**
 * One balance a player, in memory.
 */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    /**
     * Sets the player's balance.
     */
    public void setBalance(OfflinePlayer player, double balance) {
        balances.put(player.getUniqueId(), balance);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    /**
     * Refuses a negative amount or one above the balance, and then changes nothing.
     */
    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) {
            return new EconomyResponse(false, "Cannot withdraw negative funds");
        }
        if (amount > getBalance(player)) {
            return new EconomyResponse(false, "Insufficient funds");
        }
        setBalance(player, getBalance(player) - amount);
        return new EconomyResponse(true, null);
    }
}
