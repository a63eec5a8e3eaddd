// Stand-in for the game server's JavaPlugin: a name, a data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    String name;
    Path dataFolder;
    private FileConfiguration config;

    public void onEnable() {
    }

    public String getName() {
        return name;
    }

    public Path getDataFolder() {
        return dataFolder;
    }

    /**
     * Copies the bundled config.yml into the data folder when none is there.
     */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        try (InputStream bundled = bundledConfig()) {
            if (!Files.exists(file)) {
                Files.createDirectories(dataFolder);
                Files.copy(bundled, file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Read once: the data folder's config.yml, with the bundled file as defaults.
     */
    public FileConfiguration getConfig() {
        Path file = dataFolder.resolve("config.yml");
        try {
            if (config == null) {
                config = new FileConfiguration(readYaml(Files.exists(file) ? Files.newInputStream(file) : null), readYaml(bundledConfig()));
            }
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream bundledConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }

    static Map<?, ?> readYaml(InputStream in) throws IOException {
        try (in) {
            Map<?, ?> values = in == null ? null : new Yaml().load(in);
            return values == null ? Map.of() : values;
        }
    }
}
