// Stand-in for the game server's plug-in loader: does the server's part of starting a plug-in from its jar.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Map;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /**
     * Reads main and name from plugin.yml in the jar (or classes folder), creates the main class, gives it its
     * name and data folder under pluginsFolder, and calls onEnable.
     */
    public static JavaPlugin load(Path jar, Path pluginsFolder) throws Exception {
        URLClassLoader classLoader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, JavaPluginLoader.class.getClassLoader());
        Map<?, ?> description = JavaPlugin.readYaml(classLoader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) classLoader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = pluginsFolder.resolve(plugin.name);
        plugin.onEnable();
        return plugin;
    }
}
