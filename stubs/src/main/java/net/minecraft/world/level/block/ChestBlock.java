// Stand-in for the game server's ChestBlock. Stand-in chests all face one way: a LEFT half has its RIGHT half at x + 1.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class ChestBlock extends Block {
    public static final EnumProperty<ChestType> TYPE = new EnumProperty<>("type");

    public ChestBlock(String name) {
        super(name, false);
    }

    public static BlockPos getConnectedBlockPos(BlockPos position, BlockState state) {
        int offset = state.getValueOrElse(TYPE, ChestType.SINGLE) == ChestType.LEFT ? 1 : -1;
        return new BlockPos(position.getX() + offset, position.getY(), position.getZ());
    }

    /**
     * Blocked by a solid block above.
     */
    public static boolean isChestBlockedAt(ServerLevel level, BlockPos position) {
        return level.getBlockState(new BlockPos(position.getX(), position.getY() + 1, position.getZ())).getBlock().solid;
    }

    /**
     * A single chest's 27 slots, or a double chest's two halves as one container, LEFT half first.
     */
    public static Container getContainer(ChestBlock block, BlockState state, ServerLevel level, BlockPos position, boolean ignoreBlocked) {
        if (!(level.getBlockEntity(position) instanceof ChestBlockEntity chest) || !ignoreBlocked && isChestBlockedAt(level, position)) {
            return null;
        }
        ChestType type = state.getValueOrElse(TYPE, ChestType.SINGLE);
        if (type == ChestType.SINGLE) {
            return chest;
        }
        BlockPos connected = getConnectedBlockPos(position, state);
        if (!(level.getBlockEntity(connected) instanceof ChestBlockEntity other) || !ignoreBlocked && isChestBlockedAt(level, connected)) {
            return null;
        }
        return type == ChestType.LEFT ? new CompoundContainer(chest, other) : new CompoundContainer(other, chest);
    }
}
