/*
 * Treats a container as rows of nine slots, where the first slot of each row holds a label item
 * and the other eight slots are that label's lane. findLane picks the first row whose label
 * matches an item and that still has room. findMisplacedStack and moveOneBatchToLane use it to
 * find stacks lying outside their lane, and insert fills a lane. A stack is never moved out of a
 * row that is already labelled with its item. normalizeItem merges partial stacks of one item into
 * the earliest slots, and can leave the labels alone. All methods change the container's stacks in
 * place and then call setItem.
 */
package de.soldadex.smartercoppergolems.chest;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FilterChest {
    private static final int ROW_WIDTH = 9;
    private static final int LABEL_COLUMN = 0;
    private static final int FIRST_STORAGE_COLUMN = LABEL_COLUMN + 1;

    private FilterChest() {
    }

    public static Optional<Lane> findLane(Container container, Item item) {
        return findLane(container, new ItemStack(item, 1));
    }

    public static Optional<Lane> findLane(Container container, ItemStack stack) {
        // The row count uses integer division, so a 27-slot chest has 3 rows and any trailing
        // partial row is ignored.
        for (int row = 0; row < container.getContainerSize() / ROW_WIDTH; row++) {
            int labelSlot = row * ROW_WIDTH + LABEL_COLUMN;
            // Labels match by item type only, but capacityFor also compares components. A labelled
            // row with no room for these exact components is therefore skipped.
            if (container.getItem(labelSlot).is(stack.getItem())) {
                Lane lane = new Lane(row);
                if (lane.capacityFor(container, stack) > 0) {
                    return Optional.of(lane);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the first non-label stack that has a lane in some other row. Stacks already in a row
     * labelled with their item stay where they are, even when another row shares that label.
     */
    public static Optional<Move> findMisplacedStack(Container container) {
        for (int sourceSlot = 0; sourceSlot < container.getContainerSize(); sourceSlot++) {
            if (isLabelSlot(sourceSlot)) {
                continue;
            }
            ItemStack stack = container.getItem(sourceSlot);
            if (stack.isEmpty()) {
                continue;
            }
            Optional<Lane> target = findLane(container, stack);
            if (target.isPresent() && !isInLabelledRow(container, sourceSlot, stack)) {
                return Optional.of(new Move(sourceSlot, target.get()));
            }
        }
        return Optional.empty();
    }

    /**
     * The stack passed in is used up in place and the return value is the number of items placed.
     * Example: a lane holds 60 of 64 cobblestone and the stack has 10. The first pass tops that
     * slot up with 4, and the second pass puts the remaining 6 in the first empty slot.
     */
    public static int insert(Container container, Lane lane, ItemStack stack) {
        int inserted = 0;
        for (int slot = lane.firstSlot(); slot <= lane.lastSlot() && !stack.isEmpty(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) {
                continue;
            }
            int moved = Math.min(container.getMaxStackSize(existing) - existing.getCount(), stack.getCount());
            existing.grow(moved);
            stack.shrink(moved);
            inserted += moved;
            container.setItem(slot, existing);
        }
        for (int slot = lane.firstSlot(); slot <= lane.lastSlot() && !stack.isEmpty(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                continue;
            }
            int moved = Math.min(container.getMaxStackSize(stack), stack.getCount());
            ItemStack placed = stack.copy();
            placed.setCount(moved);
            stack.shrink(moved);
            inserted += moved;
            container.setItem(slot, placed);
        }
        return inserted;
    }

    /**
     * Handles at most one source slot per call: the first non-label slot that matches the template
     * and is not in its item's labelled row. Because the source row's label differs from the item,
     * the target lane is always in another row. The insert therefore never touches the source
     * slot, and shrinking the source afterwards is correct.
     */
    public static int moveOneBatchToLane(Container container, ItemStack template, int maxItems) {
        for (int sourceSlot = 0; sourceSlot < container.getContainerSize(); sourceSlot++) {
            if (isLabelSlot(sourceSlot)) {
                continue;
            }
            ItemStack source = container.getItem(sourceSlot);
            if (!ItemStack.isSameItemSameComponents(source, template)) {
                continue;
            }
            Optional<Lane> lane = findLane(container, source);
            if (lane.isEmpty() || isInLabelledRow(container, sourceSlot, source)) {
                continue;
            }
            // Capped by the caller's limit, the source count and the lane's free room. Example:
            // maxItems 16, source 40, room 10 gives 10.
            int amount = Math.min(maxItems, Math.min(source.getCount(), lane.get().capacityFor(container, source)));
            ItemStack batch = source.copy();
            batch.setCount(amount);
            int moved = insert(container, lane.get(), batch);
            if (moved > 0) {
                source.shrink(moved);
                container.setItem(sourceSlot, source.isEmpty() ? ItemStack.EMPTY : source);
            }
            return moved;
        }
        return 0;
    }

    /**
     * For each slot holding the item, later slots with the same item and components are drained
     * into it until it is full. Example: slot 1 has 40 and slot 5 has 30, with a stack size of 64,
     * so slot 1 becomes 64 and slot 5 keeps 6. Slots emptied this way are set to EMPTY and fail
     * the is(item) check later.
     */
    public static void normalizeItem(Container container, Item item, boolean protectLabels) {
        for (int firstSlot = 0; firstSlot < container.getContainerSize(); firstSlot++) {
            if (protectLabels && isLabelSlot(firstSlot)) {
                continue;
            }
            ItemStack first = container.getItem(firstSlot);
            if (!first.is(item)) {
                continue;
            }
            int maxStackSize = container.getMaxStackSize(first);
            for (int candidateSlot = firstSlot + 1; candidateSlot < container.getContainerSize() && first.getCount() < maxStackSize; candidateSlot++) {
                if (protectLabels && isLabelSlot(candidateSlot)) {
                    continue;
                }
                ItemStack candidate = container.getItem(candidateSlot);
                if (!ItemStack.isSameItemSameComponents(first, candidate)) {
                    continue;
                }
                int moved = Math.min(maxStackSize - first.getCount(), candidate.getCount());
                first.grow(moved);
                candidate.shrink(moved);
                container.setItem(candidateSlot, candidate.isEmpty() ? ItemStack.EMPTY : candidate);
            }
            // first was grown in place, so it is set again to report the change.
            container.setItem(firstSlot, first);
        }
    }

    // The first column of each row holds the label item that defines the lane.
    private static boolean isLabelSlot(int slot) {
        return slot % ROW_WIDTH == LABEL_COLUMN;
    }

    // A stack in a row whose label is its item is in a lane, so rows that share a label keep their stacks.
    private static boolean isInLabelledRow(Container container, int slot, ItemStack stack) {
        // Example: slot 13 is in row 1, 13 - 4 = 9, so slot 9 is checked as its label.
        return container.getItem(slot - slot % ROW_WIDTH + LABEL_COLUMN).is(stack.getItem());
    }

    /**
     * Row r covers slots r*9+1 to r*9+8. For row 2 that is slots 19 to 26.
     */
    public record Lane(int row) {
        public int firstSlot() {
            return row * ROW_WIDTH + FIRST_STORAGE_COLUMN;
        }

        public int lastSlot() {
            return row * ROW_WIDTH + ROW_WIDTH - 1;
        }

        public int capacityFor(Container container, ItemStack stack) {
            int capacity = 0;
            for (int slot = firstSlot(); slot <= lastSlot(); slot++) {
                ItemStack existing = container.getItem(slot);
                if (existing.isEmpty()) {
                    // An empty slot can take a full stack of this item, limited by the container's
                    // stack size.
                    capacity += container.getMaxStackSize(stack);
                } else if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    capacity += container.getMaxStackSize(existing) - existing.getCount();
                }
            }
            return capacity;
        }
    }

    public record Move(int sourceSlot, Lane destination) {
    }
}
