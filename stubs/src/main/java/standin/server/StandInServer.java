// Stand-in for a Bukkit server (the host program, not served here): loads a plug-in from its plugin.yml, runs its commands and events, and prints what players and the console get.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A server with one plug-in, the Vault plug-in with an in-memory economy unless started without
 * Vault, and the players that join. Every line it prints is also kept in {@link #getOutput()}.
 */
public class StandInServer implements Server, PluginManager {
    private final Consumer<String> out;
    private final List<String> output = new ArrayList<>();
    private final ServicesManager servicesManager = new ServicesManager();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, String> usages = new HashMap<>();
    private final List<EventMethod> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private JavaPlugin plugin;
    private boolean enabled;

    /**
     * A listener's @EventHandler method.
     */
    private record EventMethod(Listener listener, Method method) {
    }

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to CONSOLE] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Starts the server; with Vault, a plug-in named Vault is present and provides the economy.
     *
     * @param out where each printed line goes besides the kept output
     */
    public StandInServer(boolean withVault, Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
        if (withVault) {
            plugins.put("Vault", () -> "Vault");
            servicesManager.register(Economy.class, economy);
        }
    }

    /**
     * Prints a line and keeps it.
     */
    public void print(String line) {
        output.add(line);
        out.accept(line);
    }

    /**
     * Every line printed so far.
     */
    public List<String> getOutput() {
        return output;
    }

    public MemoryEconomy getEconomy() {
        return economy;
    }

    /**
     * Loads the plug-in whose plugin.yml the class loader holds, with its data folder named after
     * it under pluginsFolder, and enables it.
     */
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("The plug-in holds no plugin.yml");
            }
            description = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        }
        String name = (String) description.get("name");
        for (Object depend : (List<?>) description.getOrDefault("depend", List.of())) {
            if (!plugins.containsKey(String.valueOf(depend))) {
                print("[Server] WARNING: " + name + " depends on " + depend + ", which is not present");
            }
        }
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        commands.forEach((command, settings) -> usages.put(String.valueOf(command),
                settings instanceof Map<?, ?> map && map.get("usage") != null ? String.valueOf(map.get("usage")) : ""));
        ((Map<?, ?>) description.getOrDefault("permissions", Map.of())).forEach((permission, settings) ->
                permissionDefaults.put(String.valueOf(permission),
                        settings instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));

        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), pluginLogger(name),
                commands.keySet().stream().map(String::valueOf).toList());
        plugins.put(name, plugin);
        print("[Server] INFO: Enabling " + name);
        enabled = true;
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            print("[Server] SEVERE: Error occurred while enabling " + name + ": " + e);
            disablePlugin(plugin);
        }
        return plugin;
    }

    private Logger pluginLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() != null ? " " + record.getThrown() : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A player joins with the balance; an op holds every permission.
     */
    public StandInPlayer join(String name, double balance, boolean op) {
        StandInPlayer player = new StandInPlayer(this, name, op);
        players.put(name, player);
        economy.setBalance(player, balance);
        return player;
    }

    /**
     * The player of that name who joined, or null.
     */
    public StandInPlayer getPlayer(String name) {
        return players.get(name);
    }

    /**
     * Whether a player who is not an op holds the permission: its plugin.yml default is true.
     */
    boolean holdsByDefault(String permission) {
        return "true".equals(permissionDefaults.get(permission));
    }

    /**
     * Calls the registered @EventHandler methods whose parameter takes the event.
     */
    public void callEvent(Object event) {
        for (EventMethod handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    print("[Server] SEVERE: Could not pass event " + event.getClass().getSimpleName() + " to "
                            + plugin.getName() + ": " + cause);
                    Logger.getLogger("Server").log(Level.SEVERE, "Event handler failed", cause);
                }
            }
        }
    }

    /**
     * The plug-in's command of that name, or null.
     */
    private PluginCommand command(String label) {
        return plugin == null ? null : plugin.getCommand(label.toLowerCase());
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = command(parts[0]);
        if (command == null) {
            print("[dispatched command] " + commandLine);
            return false;
        }
        if (!enabled) {
            sender.sendMessage("Cannot execute command '" + parts[0] + "' in plugin " + plugin.getName()
                    + " - plugin is disabled.");
            return true;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (command.getExecutor() == null || !command.getExecutor().onCommand(sender, command, parts[0], args)) {
            sender.sendMessage(usages.get(command.getName()).replace("<command>", parts[0]));
        }
        return true;
    }

    /**
     * The completions of a command line as a player types it: the arguments are split on single
     * spaces, a trailing empty one kept.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = command(parts[0]);
        if (command == null || !enabled || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, parts[0],
                Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Creates a chest inventory.
     *
     * @throws IllegalArgumentException when the size is not a multiple of 9 from 9 to 54
     */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 from 9 to 54, not " + size);
        }
        return new Inventory(owner, size, title);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new EventMethod(listener, method));
            }
        }
    }

    /**
     * Disables the plug-in once: runs its onDisable and drops its listeners.
     */
    @Override
    public void disablePlugin(Plugin target) {
        if (target == plugin && enabled) {
            enabled = false;
            print("[Server] INFO: Disabling " + plugin.getName());
            plugin.onDisable();
            handlers.clear();
        }
    }
}
