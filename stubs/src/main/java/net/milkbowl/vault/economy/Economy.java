// Stand-in for the Vault economy API, which is not served here: only what zShop and the stand-in server call.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * An economy that an economy plug-in provides through Vault.
 */
public interface Economy {

    /**
     * The player's balance.
     */
    double getBalance(OfflinePlayer player);

    /**
     * Takes the amount from the player's balance; the response tells whether it was taken.
     */
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
