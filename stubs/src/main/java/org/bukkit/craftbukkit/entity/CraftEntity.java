// Stand-in for the game server's CraftEntity: the Bukkit view of a game entity, with its persistent data.
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;

public final class CraftEntity implements Entity {
    private final net.minecraft.world.entity.Entity handle;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public CraftEntity(net.minecraft.world.entity.Entity handle) {
        this.handle = handle;
    }

    public net.minecraft.world.entity.Entity getHandle() {
        return handle;
    }

    @Override
    public EntityType getType() {
        return handle.type;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
