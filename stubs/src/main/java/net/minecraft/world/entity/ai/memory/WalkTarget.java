// Stand-in for the game server's WalkTarget.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.ai.behavior.BlockPosTracker;

public record WalkTarget(BlockPosTracker getTarget, float speedModifier, int closeEnoughDist) {
}
