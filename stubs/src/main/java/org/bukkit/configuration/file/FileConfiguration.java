// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A configuration that is kept in a file.
 */
public abstract class FileConfiguration extends ConfigurationSection {

    /**
     * The whole configuration as the file's text.
     */
    public abstract String saveToString();

    /**
     * Writes the configuration to the file, in UTF-8, creating its folders.
     */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
