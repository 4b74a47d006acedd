// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.command;

/**
 * Runs a command.
 */
public interface CommandExecutor {

    /**
     * Runs the command; true when the usage was right.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
