// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.command;

import java.util.List;

/**
 * Offers completions of a command's arguments.
 */
public interface TabCompleter {

    /**
     * The completions of the last argument in args.
     */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
