// Stand-in for the game server's CopperGolem: a brain, a main hand, and a straight walk toward its walk target.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.bukkit.entity.EntityType;

public final class CopperGolem extends Entity {
    /**
     * Blocks walked per tick at speed 1.
     */
    private static final double WALK_SPEED = 0.25;

    public boolean leashed;
    public boolean panicking;
    public CopperGolemState state = CopperGolemState.IDLE;
    public BlockPos openedChestPos;
    private final Brain<CopperGolem> brain = new Brain<>();
    private final PathNavigation navigation = new PathNavigation();
    private ItemStack mainHand = ItemStack.EMPTY;

    public CopperGolem(Vec3 position) {
        super(EntityType.COPPER_GOLEM, position);
    }

    public Brain<CopperGolem> getBrain() {
        return brain;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        mainHand = stack;
    }

    /**
     * The stand-in has no deaths and no drops.
     */
    public void setGuaranteedDrop(EquipmentSlot slot) {
    }

    public boolean isLeashed() {
        return leashed;
    }

    public boolean isPanicking() {
        return panicking;
    }

    public void setState(CopperGolemState state) {
        this.state = state;
    }

    public void setOpenedChestPos(BlockPos position) {
        openedChestPos = position;
    }

    public void clearOpenedChestPos() {
        openedChestPos = null;
    }

    /**
     * The stand-in has no sound.
     */
    public void playSound(String sound) {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    /**
     * Runs the brain, then steps along the ground toward the walk target; within a block of it, the walk target
     * is reached and forgotten.
     */
    public void tick(ServerLevel level) {
        brain.tick(level, this);
        brain.getMemory(MemoryModuleType.WALK_TARGET).ifPresent(walkTarget -> {
            Vec3 target = walkTarget.getTarget().currentBlockPosition().getCenter();
            double dx = target.x() - position.x();
            double dz = target.z() - position.z();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance <= 1) {
                brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                return;
            }
            double step = Math.min(WALK_SPEED * walkTarget.speedModifier(), distance - 1) / distance;
            position = new Vec3(position.x() + dx * step, position.y(), position.z() + dz * step);
        });
    }
}
