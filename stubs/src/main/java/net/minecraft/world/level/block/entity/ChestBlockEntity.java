// Stand-in for the game server's ChestBlockEntity: 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public final class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos position) {
        super(position, 27);
    }
}
