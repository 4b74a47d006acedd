// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.command;

/**
 * Whoever sends a command: a player or the console.
 */
public interface CommandSender {

    /**
     * Sends the sender a chat message.
     */
    void sendMessage(String message);

    /**
     * Whether the sender holds the permission.
     */
    boolean hasPermission(String name);

    /**
     * The sender's name.
     */
    String getName();
}
