// Stand-in for the Vault economy API, which is not served here: only what zShop and the stand-in server call.
package net.milkbowl.vault.economy;

/**
 * The outcome of an economy transaction.
 */
public class EconomyResponse {
    /**
     * Why the transaction failed; null when it succeeded.
     */
    public final String errorMessage;
    private final boolean success;

    public EconomyResponse(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
