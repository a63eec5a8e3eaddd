/*
 * Two chest roles, and next() flips one to the other for cycling.
 */
package de.soldadex.smartercoppergolems.chest;

public enum ChestRole {
    UNSORTED,
    SORTED;

    public ChestRole next() {
        return switch (this) {
            case UNSORTED -> SORTED;
            case SORTED -> UNSORTED;
        };
    }
}
