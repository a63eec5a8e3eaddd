// Stand-in for the game server's FileConfiguration: a YAML file's values over the bundled defaults.
package org.bukkit.configuration.file;

import java.util.Map;

public final class FileConfiguration {
    private final Map<?, ?> values;
    private final Map<?, ?> defaults;

    public FileConfiguration(Map<?, ?> values, Map<?, ?> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /**
     * The file's value comes first, then the bundled defaults, then this fallback; in Bukkit an
     * explicit fallback replaces the defaults.
     */
    public String getString(String path, String fallback) {
        Object value = get(path);
        return value == null ? fallback : value.toString();
    }

    public int getInt(String path, int fallback) {
        return get(path) instanceof Number number ? number.intValue() : fallback;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    // Dotted paths walk nested maps, for example "interactions.golem-mode.item".
    private static Object find(Object node, String path) {
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return node;
    }
}
