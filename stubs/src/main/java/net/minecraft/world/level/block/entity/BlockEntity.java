// Stand-in for the game server's BlockEntity: its position and the persistent data that Bukkit keeps on it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

import org.bukkit.persistence.PersistentDataContainer;

public abstract class BlockEntity {
    public PersistentDataContainer persistentDataContainer = new PersistentDataContainer();
    private final BlockPos position;

    protected BlockEntity(BlockPos position) {
        this.position = position;
    }

    public BlockPos getBlockPos() {
        return position;
    }
}
