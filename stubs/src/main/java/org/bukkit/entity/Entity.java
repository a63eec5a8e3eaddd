// Stand-in for the game server's Entity.
package org.bukkit.entity;

import org.bukkit.persistence.PersistentDataContainer;

public interface Entity {
    EntityType getType();

    PersistentDataContainer getPersistentDataContainer();
}
