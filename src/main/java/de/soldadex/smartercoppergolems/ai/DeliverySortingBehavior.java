/*
 * Tidies a chest right after a copper golem has delivered an item into it. While the golem's hand
 * holds something, each tick records the chest its walk target points at, along with the item and
 * a copy of the stack. Once the hand is empty, it waits until a strictly later tick and then
 * tidies that chest according to the golem's mode and the chest's role. The pending fields are
 * shared state between ticks and are cleared after each attempt, whether it succeeds or fails.
 */
package de.soldadex.smartercoppergolems.ai;

import de.soldadex.smartercoppergolems.chest.ChestRole;
import de.soldadex.smartercoppergolems.chest.ChestRoleStore;
import de.soldadex.smartercoppergolems.chest.FilterChest;
import de.soldadex.smartercoppergolems.golem.GolemMode;
import de.soldadex.smartercoppergolems.golem.GolemModeStore;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Runs with no memory requirements and never times out or stops itself, so once started it keeps
 * watching the golem for as long as the brain keeps it running.
 */
public final class DeliverySortingBehavior extends Behavior<CopperGolem> {
    private final GolemModeStore modeStore;
    private final ChestRoleStore chestRoleStore;
    /**
     * Non-null only between seeing a usable destination chest and the tick that tidies it.
     */
    private @Nullable BlockPos pendingDestination;
    private @Nullable Item pendingItem;
    private @Nullable ItemStack pendingStack;
    /**
     * Long.MIN_VALUE means an empty hand has not been seen yet since the destination was recorded.
     * The first empty-hand tick replaces it with that tick's timestamp.
     */
    private long deliveryObservedAt = Long.MIN_VALUE;

    public DeliverySortingBehavior(GolemModeStore modeStore, ChestRoleStore chestRoleStore) {
        super(Map.of());
        this.modeStore = modeStore;
        this.chestRoleStore = chestRoleStore;
    }

    @Override
    protected boolean canStillUse(ServerLevel level, CopperGolem golem, long timestamp) {
        return true;
    }

    @Override
    protected boolean timedOut(long timestamp) {
        return false;
    }

    @Override
    protected void tick(ServerLevel level, CopperGolem golem, long timestamp) {
        // While carrying, the destination is refreshed on every tick, so the chest targeted last
        // before the hand empties is the one that gets tidied.
        if (!golem.getMainHandItem().isEmpty()) {
            rememberDestination(level, golem);
            return;
        }

        if (pendingDestination == null) {
            return;
        }

        // On the first empty-hand tick the timestamp is only stamped. Tidying waits for a later
        // timestamp, so it never happens on the same tick the hand emptied.
        if (deliveryObservedAt == Long.MIN_VALUE) {
            deliveryObservedAt = timestamp;
            return;
        }

        if (timestamp <= deliveryObservedAt) {
            return;
        }

        // The finally block clears all pending state even if tidying throws, so one delivery is
        // tidied at most once and a failure is not retried on every tick.
        try {
            applyMode(level, golem, pendingDestination);
        } finally {
            pendingDestination = null;
            pendingItem = null;
            pendingStack = null;
            deliveryObservedAt = Long.MIN_VALUE;
        }
    }

    private void rememberDestination(ServerLevel level, CopperGolem golem) {
        Optional<WalkTarget> walkTarget = golem.getBrain().getMemory(MemoryModuleType.WALK_TARGET);
        if (walkTarget.isEmpty()) {
            return;
        }

        // Remember the chest the golem is walking to, so it can be tidied once the item is dropped.
        BlockPos target = walkTarget.get().getTarget().currentBlockPosition();
        // Only a usable chest replaces the pending values. Walk targets pointing anywhere else
        // leave any earlier destination in place.
        if (getDestinationContainer(level, target) != null) {
            pendingDestination = target.immutable();
            pendingItem = golem.getMainHandItem().getItem();
            // Copied so the stack's count and components stay as they were when carried, after the
            // hand item changes or is emptied.
            pendingStack = golem.getMainHandItem().copy();
            deliveryObservedAt = Long.MIN_VALUE;
        }
    }

    /**
     * In VANILLA mode the chest is left alone. For a SORTED chest, one batch of at most BATCH_SIZE
     * (16) matching items is first moved into its lane, then the item is normalized with label
     * protection on. Any other role only gets normalization, with protection off.
     */
    private void applyMode(ServerLevel level, CopperGolem golem, BlockPos position) {
        GolemMode mode = modeStore.get(golem);
        if (mode == GolemMode.VANILLA) {
            return;
        }

        Container container = getDestinationContainer(level, position);
        if (container == null) {
            return;
        }

        if (pendingItem != null) {
            boolean protectLabels = chestRoleStore.get(level, position) == ChestRole.SORTED;
            if (protectLabels && pendingStack != null) {
                FilterChest.moveOneBatchToLane(container, pendingStack, SortedChestMaintenanceBehavior.BATCH_SIZE);
            }
            FilterChest.normalizeItem(container, pendingItem, protectLabels);
        }

        // Marked changed whenever the chest was still usable, even if no item was recorded.
        container.setChanged();
    }

    /**
     * Returns the chest's container only for a plain or trapped chest that is not blocked, is
     * backed by a chest block entity, is not locked, and has no entity holding it open. Otherwise
     * it returns null, so a chest in use by a player is never rearranged.
     */
    private static @Nullable Container getDestinationContainer(ServerLevel level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        if (!state.is(Blocks.CHEST) && !state.is(Blocks.TRAPPED_CHEST)) {
            return null;
        }
        if (ChestBlock.isChestBlockedAt(level, position)) {
            return null;
        }

        BlockEntity blockEntity = level.getBlockEntity(position);
        if (!(blockEntity instanceof ChestBlockEntity)) {
            return null;
        }
        if (blockEntity instanceof BaseContainerBlockEntity containerBlockEntity && containerBlockEntity.isLocked()) {
            return null;
        }

        ChestBlock chestBlock = (ChestBlock) state.getBlock();
        Container container = ChestBlock.getContainer(chestBlock, state, level, position, false);
        return container != null && container.getEntitiesWithContainerOpen().isEmpty() ? container : null;
    }
}
