// Stand-in for the game server's Entity: a type, a position and the same Bukkit view each time.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;

public abstract class Entity {
    public final EntityType type;
    protected Vec3 position;
    private final CraftEntity bukkitEntity = new CraftEntity(this);

    protected Entity(EntityType type, Vec3 position) {
        this.type = type;
        this.position = position;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    public CraftEntity getBukkitEntity() {
        return bukkitEntity;
    }
}
