/*
 * Lets a golem in SORT mode tidy SORTED chests on its own, running a small state machine:
 * TRAVELLING, GETTING, DROPPING, DONE. The start check scans loaded chunks near the golem for the
 * nearest SORTED chest holding a stack outside its lane and stores it as the target. The golem
 * walks there, opens the chest, and after 60 ticks takes up to 16 items from the source slot.
 * After another 60 ticks it puts them into the correct lane and returns any leftover items to the
 * source slot. Each tick re-sets the vanilla transport cooldown memory so vanilla item transport
 * stays idle during a run. Stop closes the chest, clears the walk state and may set a pause before
 * the next run.
 */
package de.soldadex.smartercoppergolems.ai;

import de.soldadex.smartercoppergolems.chest.ChestRole;
import de.soldadex.smartercoppergolems.chest.ChestRoleStore;
import de.soldadex.smartercoppergolems.chest.FilterChest;
import de.soldadex.smartercoppergolems.golem.GolemMode;
import de.soldadex.smartercoppergolems.golem.GolemModeStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jspecify.annotations.Nullable;

public final class SortedChestMaintenanceBehavior extends Behavior<CopperGolem> {
    /**
     * Together with VERTICAL_RADIUS this defines a box, not a sphere: up to 32 blocks on X and Z
     * and up to 8 on Y from the golem's block.
     */
    private static final int HORIZONTAL_RADIUS = 32;
    private static final int VERTICAL_RADIUS = 8;
    /**
     * Ticks spent in each of the GETTING and DROPPING phases, so a move takes about 120 ticks
     * after the golem reaches the chest.
     */
    private static final int INTERACTION_TICKS = 60;
    /**
     * Package-visible so DeliverySortingBehavior moves batches of the same size.
     */
    static final int BATCH_SIZE = 16;
    /**
     * 140 ticks, which is 7 seconds, during which no new run starts after a completed move or a
     * travel timeout.
     */
    private static final long VANILLA_YIELD_TICKS = 20 * 7;
    /**
     * 600 ticks, which is 30 seconds, to reach the chest before the run is given up.
     */
    private static final long TRAVEL_TICKS = 20 * 30;

    private final GolemModeStore modeStore;
    private final ChestRoleStore roleStore;
    /**
     * Set by the start check, read during the run and cleared in stop.
     */
    private @Nullable Target target;
    /**
     * Non-null only while the golem has the chest open. closeChest needs it so the same container
     * is closed again.
     */
    private @Nullable Container activeContainer;
    private State state = State.DONE;
    private int interactionTicks;
    private long nextStartTime;
    private long travelEndTime;
    /**
     * True only when the carried items were fully placed or handed back to the source slot. This
     * decides whether stop sets the pause.
     */
    private boolean completedMove;

    public SortedChestMaintenanceBehavior(GolemModeStore modeStore, ChestRoleStore roleStore) {
        super(Map.of());
        this.modeStore = modeStore;
        this.roleStore = roleStore;
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, CopperGolem golem) {
        // The cheap checks come first, so the chunk scan in findTarget runs only for an idle golem
        // in SORT mode with an empty hand, no walk target, no vanilla transport cooldown and the
        // pause elapsed.
        if (modeStore.get(golem) != GolemMode.SORT
                || !golem.getMainHandItem().isEmpty()
                || golem.isLeashed()
                || golem.isPanicking()
                || level.getGameTime() < nextStartTime
                || golem.getBrain().getMemory(MemoryModuleType.WALK_TARGET).isPresent()
                || golem.getBrain().getMemory(MemoryModuleType.TRANSPORT_ITEMS_COOLDOWN_TICKS).isPresent()) {
            return false;
        }

        // The scan result is kept in the field, so start and tick act on the chest chosen here.
        target = findTarget(level, golem);
        return target != null;
    }

    @Override
    protected void start(ServerLevel level, CopperGolem golem, long timestamp) {
        state = State.TRAVELLING;
        completedMove = false;
        // For example, a run starting at tick 1000 times out once the timestamp passes 1600 while
        // still TRAVELLING.
        travelEndTime = timestamp + TRAVEL_TICKS;
        suppressVanillaTransport(golem);
    }

    @Override
    protected boolean canStillUse(ServerLevel level, CopperGolem golem, long timestamp) {
        return state != State.DONE && modeStore.get(golem) == GolemMode.SORT;
    }

    @Override
    protected boolean timedOut(long timestamp) {
        // The behaviour ends through its own state machine reaching DONE, or when the chest is not
        // reached in time, for example because no path leads to it.
        return state == State.TRAVELLING && timestamp > travelEndTime;
    }

    @Override
    protected void tick(ServerLevel level, CopperGolem golem, long timestamp) {
        // The cooldown memory is only set to 2, so it is renewed every tick to stay present for
        // the whole run.
        suppressVanillaTransport(golem);
        if (target == null) {
            state = State.DONE;
            return;
        }

        if (state == State.TRAVELLING) {
            travelToChest(level, golem);
        } else if (state == State.GETTING) {
            getFromWrongLane(level, golem);
        } else if (state == State.DROPPING) {
            putIntoCorrectLane(level, golem);
        }
    }

    @Override
    protected void stop(ServerLevel level, CopperGolem golem, long timestamp) {
        // Stop always closes the chest and clears the walk target and the cooldown memory. Only a
        // completed move or a chest not reached in time sets the 140-tick pause; any other aborted
        // run may start again at once.
        closeChest(golem);
        golem.getNavigation().stop();
        golem.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        golem.getBrain().eraseMemory(MemoryModuleType.TRANSPORT_ITEMS_COOLDOWN_TICKS);
        // The same test as timedOut, so a run ended for being too slow to reach the chest also
        // gets the pause. For example, TRAVELLING at tick 1601 with travelEndTime 1600 gives
        // nextStartTime 1741.
        if (completedMove || timedOut(timestamp)) {
            nextStartTime = timestamp + VANILLA_YIELD_TICKS;
        }
        target = null;
        state = State.DONE;
    }

    private void travelToChest(ServerLevel level, CopperGolem golem) {
        // Passing null as the user means any entity holding the chest open ends the run. The
        // movable check is repeated each tick because the chest can change while the golem walks.
        Container container = availableContainer(level, target.position(), null);
        if (container == null || !isStillMovable(container, target.move())) {
            state = State.DONE;
            return;
        }
        // A squared distance of 4.0 means the golem must be within 2 blocks of the chest block's
        // centre. Until then, the walk target is renewed each tick.
        if (!isWithinInteractionRange(golem, target.position())) {
            BehaviorUtils.setWalkAndLookTargetMemories(golem, target.position(), 1.0F, 0);
            return;
        }

        // Checked again with the golem as user, so only the golem's own opening will be tolerated
        // in the later phases.
        activeContainer = availableContainer(level, target.position(), golem);
        if (activeContainer == null) {
            state = State.DONE;
            return;
        }

        activeContainer.startOpen(golem);
        golem.setOpenedChestPos(target.position());
        golem.setState(CopperGolemState.GETTING_ITEM);
        interactionTicks = 0;
        state = State.GETTING;
    }

    private void getFromWrongLane(ServerLevel level, CopperGolem golem) {
        // Each tick re-checks that the chest is still usable and the source stack can still move.
        // Passing the golem ignores its own open count.
        if (activeContainer == null || availableContainer(level, target.position(), golem) == null || !isStillMovable(activeContainer, target.move())) {
            state = State.DONE;
            return;
        }
        holdStill(golem, target.position());

        // The sound plays once, on the 9th tick of the phase.
        if (++interactionTicks == 9) {
            golem.playSound(SoundEvents.COPPER_GOLEM_ITEM_GET);
        }
        if (interactionTicks < INTERACTION_TICKS) {
            return;
        }

        ItemStack source = activeContainer.getItem(target.move().sourceSlot());
        int capacity = target.move().destination().capacityFor(activeContainer, source);
        // The batch is limited by 16, by the source count and by the lane's free capacity. For
        // example, 40 items with room for 10 gives 10, and 5 items with room for 30 gives 5.
        int amount = Math.min(BATCH_SIZE, Math.min(source.getCount(), capacity));
        // No room left in the lane ends the run without taking anything.
        if (amount <= 0) {
            state = State.DONE;
            return;
        }

        ItemStack carried = activeContainer.removeItem(target.move().sourceSlot(), amount);
        activeContainer.setChanged();
        golem.setItemSlot(EquipmentSlot.MAINHAND, carried);
        // Makes the carried items drop if the golem dies while holding them mid-move.
        golem.setGuaranteedDrop(EquipmentSlot.MAINHAND);
        golem.setState(CopperGolemState.DROPPING_ITEM);
        interactionTicks = 0;
        state = State.DROPPING;
    }

    private void putIntoCorrectLane(ServerLevel level, CopperGolem golem) {
        if (activeContainer == null || availableContainer(level, target.position(), golem) == null) {
            state = State.DONE;
            return;
        }
        holdStill(golem, target.position());

        if (++interactionTicks == 9) {
            golem.playSound(SoundEvents.COPPER_GOLEM_ITEM_DROP);
        }
        if (interactionTicks < INTERACTION_TICKS) {
            return;
        }

        ItemStack carried = golem.getMainHandItem();
        FilterChest.insert(activeContainer, target.move().destination(), carried);
        // insert shrinks the carried stack by what fit. Any leftover must go back into the source
        // slot for the move to count as completed.
        boolean returnedToSource = carried.isEmpty() || returnItemToSource(activeContainer, target.move().sourceSlot(), carried);
        // If the leftover cannot go back, the golem keeps holding it and the run ends without
        // completedMove, so no pause is set.
        if (!returnedToSource) {
            activeContainer.setChanged();
            state = State.DONE;
            return;
        }

        activeContainer.setChanged();
        golem.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        completedMove = true;
        state = State.DONE;
    }

    /**
     * Puts the whole carried stack back or nothing. An empty slot takes a copy; an equal item with
     * equal components needs enough room. For example, 60 of a maximum of 64 plus 3 carried gives
     * 63, but 5 carried returns false and leaves both stacks unchanged.
     */
    private static boolean returnItemToSource(Container container, int sourceSlot, ItemStack carried) {
        ItemStack existing = container.getItem(sourceSlot);
        if (existing.isEmpty()) {
            container.setItem(sourceSlot, carried.copy());
            carried.setCount(0);
            return true;
        }
        if (ItemStack.isSameItemSameComponents(existing, carried)
                && container.getMaxStackSize(existing) - existing.getCount() >= carried.getCount()) {
            existing.grow(carried.getCount());
            container.setItem(sourceSlot, existing);
            carried.setCount(0);
            return true;
        }
        return false;
    }

    private static boolean isStillMovable(Container container, FilterChest.Move move) {
        ItemStack source = container.getItem(move.sourceSlot());
        // The run continues only while the source slot is non-empty and its destination lane still
        // has room for that stack.
        return !source.isEmpty() && move.destination().capacityFor(container, source) > 0;
    }

    /**
     * Cancels any path and keeps the walk and look target on the chest, so the golem stays facing
     * it during the interaction.
     */
    private static void holdStill(CopperGolem golem, BlockPos position) {
        golem.getNavigation().stop();
        BehaviorUtils.setWalkAndLookTargetMemories(golem, position, 1.0F, 0);
    }

    private static boolean isWithinInteractionRange(CopperGolem golem, BlockPos position) {
        return golem.position().distanceToSqr(position.getCenter()) <= 4.0;
    }

    /**
     * A value of 2 is enough because the behaviour re-sets it on every tick of a run.
     */
    private static void suppressVanillaTransport(CopperGolem golem) {
        golem.getBrain().setMemory(MemoryModuleType.TRANSPORT_ITEMS_COOLDOWN_TICKS, 2);
    }

    private void closeChest(CopperGolem golem) {
        // Only a chest actually opened by travelToChest is closed. The opened-chest position and
        // the IDLE state are reset in every case.
        if (activeContainer != null) {
            activeContainer.stopOpen(golem);
            activeContainer = null;
        }
        golem.clearOpenedChestPos();
        golem.setState(CopperGolemState.IDLE);
    }

    /**
     * chunkRadius is floorDiv(32, 16) + 1 = 3, so the 7 by 7 chunks around the golem's chunk are
     * scanned. Only chunks already loaded are read; getChunkNow returns null for the others. Among
     * the SORTED, free chests in the box that have a misplaced stack, the one closest to the golem
     * wins, and on a tie the first one found is kept.
     */
    private @Nullable Target findTarget(ServerLevel level, CopperGolem golem) {
        Target best = null;
        double bestDistance = Double.MAX_VALUE;
        Set<BlockPos> visited = new HashSet<>();
        int chunkRadius = Math.floorDiv(HORIZONTAL_RADIUS, 16) + 1;

        for (ChunkPos chunkPos : ChunkPos.rangeClosed(ChunkPos.containing(golem.blockPosition()), chunkRadius).toList()) {
            LevelChunk chunk = level.getChunkSource().getChunkNow(chunkPos.x(), chunkPos.z());
            if (chunk == null) {
                continue;
            }
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                if (!(blockEntity instanceof ChestBlockEntity)) {
                    continue;
                }
                BlockPos position = blockEntity.getBlockPos();
                // visited skips any position already examined. Role and range are checked before
                // the container is built.
                if (visited.add(position)
                        && roleStore.get(level, position) == ChestRole.SORTED
                        && isInRange(golem, position)) {
                    Container container = availableContainer(level, position, null);
                    if (container == null) {
                        continue;
                    }
                    Optional<FilterChest.Move> move = FilterChest.findMisplacedStack(container);
                    double distance = position.distToCenterSqr(golem.position());
                    if (move.isPresent() && distance < bestDistance) {
                        best = new Target(position.immutable(), move.get());
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    private static boolean isInRange(CopperGolem golem, BlockPos position) {
        BlockPos origin = golem.blockPosition();
        return Math.abs(position.getX() - origin.getX()) <= HORIZONTAL_RADIUS
                && Math.abs(position.getY() - origin.getY()) <= VERTICAL_RADIUS
                && Math.abs(position.getZ() - origin.getZ()) <= HORIZONTAL_RADIUS;
    }

    /**
     * Accepts any ChestBlock, unless it is blocked or locked. With a null user, any entity holding
     * it open rejects it; with the golem as user, only other entities do.
     */
    private static @Nullable Container availableContainer(ServerLevel level, BlockPos position, @Nullable CopperGolem user) {
        BlockState state = level.getBlockState(position);
        if (!(state.getBlock() instanceof ChestBlock chestBlock) || ChestBlock.isChestBlockedAt(level, position)) {
            return null;
        }

        BlockEntity blockEntity = level.getBlockEntity(position);
        if (blockEntity instanceof BaseContainerBlockEntity containerBlockEntity && containerBlockEntity.isLocked()) {
            return null;
        }

        Container container = ChestBlock.getContainer(chestBlock, state, level, position, false);
        if (container == null || container.getEntitiesWithContainerOpen().stream().anyMatch(openUser -> openUser != user)) {
            return null;
        }
        return container;
    }

    /**
     * Runs go TRAVELLING, then GETTING, then DROPPING, and any step may jump straight to DONE,
     * which makes canStillUse end the behaviour.
     */
    private enum State {
        TRAVELLING,
        GETTING,
        DROPPING,
        DONE
    }

    /**
     * The chest position together with the source slot and destination lane chosen by the scan.
     */
    private record Target(BlockPos position, FilterChest.Move move) {
    }
}
