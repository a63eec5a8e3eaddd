// Stand-in for the game server's EntityAddToWorldEvent: an entity enters a world.
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public final class EntityAddToWorldEvent extends Event {
    private final Entity entity;

    public EntityAddToWorldEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
