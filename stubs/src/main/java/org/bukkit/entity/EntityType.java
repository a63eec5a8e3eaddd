// Stand-in for the game server's EntityType.
package org.bukkit.entity;

public enum EntityType {
    COPPER_GOLEM,
    PLAYER
}
