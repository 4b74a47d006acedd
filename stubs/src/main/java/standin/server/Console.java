// Stand-in for a Bukkit server's console (the host program, not served here): starts the stand-in server with a plug-in jar and reads one action a line.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Usage: {@code java -jar server.jar PLUGIN.jar [--no-vault]}. Loads the plug-in with its data
 * folder under plugins/, then reads actions from standard input until stop or the end of input:
 * join NAME BALANCE [op], cmd NAME|console /LINE, tab NAME|console /LINE, hold NAME MATERIAL
 * [AMOUNT] [DISPLAY NAME...], enchant NAME ENCHANTMENT LEVEL, click NAME SLOT, close NAME, show
 * NAME, wait MS, stop.
 */
public final class Console {
    private final StandInServer server;

    private Console(StandInServer server) {
        this.server = server;
    }

    /**
     * Starts the server with the plug-in jar and runs the actions from standard input.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: java -jar server.jar PLUGIN.jar [--no-vault]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(!List.of(args).contains("--no-vault"), System.out::println);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Console.class.getClassLoader());
        JavaPlugin plugin = server.load(loader, new File("plugins"));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Unlike a real Bukkit server console, which runs every line it reads as a server command,
        // this loop reads only the actions of its own script language and skips blank lines and
        // lines starting with #. A line reading stop ends the loop rather than being dispatched as
        // the stop command, and afterwards only the one loaded plug-in is disabled.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                console.run(line.split(" ", 3));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.disablePlugin(plugin);
    }

    private void run(String[] words) {
        String action = words[0];
        if (action.equals("wait")) {
            sleep(Long.parseLong(words[1]));
            return;
        }
        if (words.length < 2) {
            throw new IllegalArgumentException("unknown action or missing name: " + String.join(" ", words));
        }
        String rest = words.length > 2 ? words[2] : "";
        if (action.equals("join")) {
            String[] parts = rest.split(" ");
            server.join(words[1], Double.parseDouble(parts[0]), parts.length > 1 && parts[1].equals("op"));
            return;
        }
        if (words[1].equals("console") && (action.equals("cmd") || action.equals("tab"))) {
            command(action, server.getConsoleSender(), rest);
            return;
        }
        StandInPlayer player = server.getPlayer(words[1]);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + words[1]);
        }
        switch (action) {
            case "cmd", "tab" -> command(action, player, rest);
            case "hold" -> hold(player, rest.split(" ", 3));
            case "enchant" -> {
                String[] parts = rest.split(" ");
                ItemStack item = player.getInventory().getItemInMainHand();
                ItemMeta meta = item.getItemMeta();
                meta.addEnchant(Enchantment.getByName(parts[0].toUpperCase()), Integer.parseInt(parts[1]), true);
                item.setItemMeta(meta);
            }
            case "click" -> {
                if (!player.click(Integer.parseInt(rest.trim()))) {
                    System.out.println("error: " + player.getName() + " has no menu open");
                }
            }
            case "close" -> player.closeInventory();
            case "show" -> show(player);
            default -> throw new IllegalArgumentException("unknown action: " + action);
        }
    }

    private void command(String action, CommandSender sender, String line) {
        String commandLine = line.startsWith("/") ? line.substring(1) : line;
        if (action.equals("cmd")) {
            server.dispatchCommand(sender, commandLine);
        } else {
            System.out.println("completions: " + server.tabComplete(sender, commandLine));
        }
    }

    private void hold(StandInPlayer player, String[] parts) {
        ItemStack item = new ItemStack(Material.valueOf(parts[0].toUpperCase()),
                parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        if (parts.length > 2) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', parts[2]));
            item.setItemMeta(meta);
        }
        player.getInventory().setItemInMainHand(item);
    }

    private void show(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            System.out.println("menu: none open");
        } else {
            System.out.println("menu: " + ChatColor.stripColor(view.getTitle()));
            printSlots(view.getTopInventory());
        }
        System.out.println("inventory of " + player.getName() + ":");
        printSlots(player.getInventory());
        System.out.println("balance: " + server.getEconomy().getBalance(player));
    }

    private static void printSlots(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            StringBuilder text = new StringBuilder("  " + slot + ": " + item.getType() + " x" + item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            }
            if (meta.getLore() != null) {
                text.append(" lore ").append(Arrays.toString(meta.getLore().stream().map(ChatColor::stripColor).toArray()));
            }
            if (meta.hasEnchants()) {
                text.append(" enchantments ").append(meta.getEnchants());
            }
            System.out.println(text);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
