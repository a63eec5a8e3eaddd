// Stand-in for the game server's BlockPosTracker: a target that is a block.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public record BlockPosTracker(BlockPos currentBlockPosition) {
}
