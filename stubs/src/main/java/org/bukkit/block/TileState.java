// Stand-in for the game server's TileState: a snapshot of a block entity's persistent data.
package org.bukkit.block;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.bukkit.persistence.PersistentDataContainer;

public final class TileState implements BlockState {
    private final BlockEntity blockEntity;
    private final PersistentDataContainer data;

    TileState(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
        this.data = blockEntity.persistentDataContainer.copy();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /**
     * Writes the snapshot back to the block entity.
     */
    public boolean update(boolean force, boolean applyPhysics) {
        blockEntity.persistentDataContainer = data.copy();
        return true;
    }
}
