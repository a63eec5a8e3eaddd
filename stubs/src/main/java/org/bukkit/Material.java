// Stand-in for the game server's Material: the few materials the plug-in, the example and the tests use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    STONE,
    CHEST,
    TRAPPED_CHEST,
    COPPER_INGOT,
    STICK;

    public boolean isAir() {
        return this == AIR;
    }

    /**
     * Ignores case; an unknown name gives null. The stand-in knows no legacy names.
     */
    public static Material matchMaterial(String name, boolean legacyName) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
