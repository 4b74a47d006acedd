// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The base of a plug-in's main class. The server creates the class, calls init and then onEnable.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;

    /**
     * Gives the plug-in its server, name, data folder, logger and the commands of its plugin.yml.
     */
    public final void init(Server server, String name, File dataFolder, Logger logger, Collection<String> commandNames) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        commandNames.forEach(command -> commands.put(command, new PluginCommand(command)));
    }

    /**
     * Called when the server enables the plug-in.
     */
    public void onEnable() {
    }

    /**
     * Called when the server disables the plug-in.
     */
    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * The command of that name from plugin.yml, or null when plugin.yml declares none.
     */
    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    /**
     * The configuration from config.yml in the data folder, loaded on first use.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Rereads config.yml from the data folder.
     */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile());
    }

    /**
     * Writes the configuration to config.yml in the data folder.
     */
    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile(), e);
        }
    }

    /**
     * Copies config.yml out of the plug-in's jar when the data folder lacks it.
     *
     * @throws IllegalArgumentException when the jar holds no config.yml
     */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + name);
            }
            dataFolder.mkdirs();
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + configFile(), e);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
