/*
 * Three golem modes with a fixed cycle order, lowercase display names and lenient parsing from
 * stored or configured text.
 */
package de.soldadex.smartercoppergolems.golem;

import java.util.Locale;

public enum GolemMode {
    VANILLA,
    STACK,
    SORT;

    public GolemMode next() {
        return switch (this) {
            case VANILLA -> STACK;
            case STACK -> SORT;
            case SORT -> VANILLA;
        };
    }

    public String displayName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case-insensitive; null or an unknown name such as "fast" returns the fallback instead of
     * throwing.
     */
    public static GolemMode parse(String value, GolemMode fallback) {
        try {
            return value == null ? fallback : GolemMode.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
