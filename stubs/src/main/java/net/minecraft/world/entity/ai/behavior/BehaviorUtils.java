// Stand-in for the game server's BehaviorUtils.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.animal.golem.CopperGolem;

public final class BehaviorUtils {
    private BehaviorUtils() {
    }

    /**
     * The stand-in has no look target; only the walk target is set.
     */
    public static void setWalkAndLookTargetMemories(CopperGolem entity, BlockPos target, float speedModifier, int closeEnoughDistance) {
        entity.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(new BlockPosTracker(target), speedModifier, closeEnoughDistance));
    }
}
