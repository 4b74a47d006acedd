// Stand-in for a player on a Bukkit server (the host program, not served here): what the player gets is printed by the stand-in server.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player who joined the stand-in server, with an offline-mode id, an inventory and at most one
 * open inventory view.
 */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView view;

    StandInPlayer(StandInServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    /**
     * An op holds every permission, any other player those whose plugin.yml default is true.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || server.holdsByDefault(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound for " + name + "] " + sound + " volume " + volume + " pitch " + pitch);
    }

    /**
     * Opens the inventory; an inventory open before is closed first, with its close event.
     */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        return view;
    }

    /**
     * The open view, or null when no inventory is open.
     */
    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /**
     * Closes the open inventory, calling its close event.
     */
    public void closeInventory() {
        if (view != null) {
            InventoryView closed = view;
            view = null;
            server.callEvent(new InventoryCloseEvent(closed));
        }
    }

    /**
     * Clicks the raw slot of the open view, calling the click event; false when nothing is open.
     */
    public boolean click(int rawSlot) {
        if (view == null) {
            return false;
        }
        server.callEvent(new InventoryClickEvent(view, rawSlot));
        return true;
    }

    /**
     * Types a command line, without the leading slash.
     */
    public boolean performCommand(String commandLine) {
        return server.dispatchCommand(this, commandLine);
    }
}
