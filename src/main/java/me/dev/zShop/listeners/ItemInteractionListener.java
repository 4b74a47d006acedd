package me.dev.zShop.listeners;

import me.dev.zShop.Main;

import org.bukkit.event.Listener;

/**
 * Listener for interactions with shop items. Main constructs and registers it on enable and hands
 * it out through getItemInteractionListener.
 */
public class ItemInteractionListener implements Listener {
    private final Main plugin;

    public ItemInteractionListener(Main plugin) {
        this.plugin = plugin;
    }
}
