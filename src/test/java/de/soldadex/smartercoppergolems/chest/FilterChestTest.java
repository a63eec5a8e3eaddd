/*
 * Tests the lane rules of FilterChest directly on one bare ChestBlockEntity, with no plug-in or
 * world. Rows are nine slots wide, and column 0 holds the label naming a row's item. The tests
 * fill slots by hand, call findLane, insert, findMisplacedStack, moveOneBatchToLane and
 * normalizeItem, and compare the results and the slot text.
 */
package de.soldadex.smartercoppergolems.chest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class FilterChestTest {
    private static final Item COBBLESTONE = new Item("cobblestone", 64);
    private static final Item DIRT = new Item("dirt", 64);

    /**
     * JUnit creates one instance per test method, so each test starts with a fresh chest.
     */
    private final Container chest = new ChestBlockEntity(new BlockPos(0, 64, 0));

    /**
     * Each given slot gets a full stack of 64 cobblestone.
     */
    private void fill(int... slots) {
        for (int slot : slots) {
            chest.setItem(slot, new ItemStack(COBBLESTONE, 64));
        }
    }

    @Test
    void aLaneIsFoundByItsLabelAndAFullLaneGivesWayToALaterRow() {
        // Labels in slots 9 and 18 make cobblestone lanes of rows 1 and 2. findLane picks the
        // first of them, row 1, and finds none for dirt.
        chest.setItem(9, new ItemStack(COBBLESTONE, 1));
        chest.setItem(18, new ItemStack(COBBLESTONE, 1));
        assertEquals(Optional.of(new FilterChest.Lane(1)), FilterChest.findLane(chest, COBBLESTONE));
        assertEquals(Optional.empty(), FilterChest.findLane(chest, DIRT));

        // Filling slots 10 to 17 leaves row 1 no room, so the lane moves to row 2.
        fill(10, 11, 12, 13, 14, 15, 16, 17);
        assertEquals(Optional.of(new FilterChest.Lane(2)), FilterChest.findLane(chest, COBBLESTONE));
    }

    @Test
    void insertTopsUpMatchingStacksBeforeFillingEmptySlots() {
        chest.setItem(3, new ItemStack(COBBLESTONE, 60));
        ItemStack incoming = new ItemStack(COBBLESTONE, 10);

        // The return value counts what went in. 4 top slot 3 up from 60 to 64, then 6 fill slot 1,
        // the first free slot after the label, and the incoming stack shrinks to 0.
        assertEquals(10, FilterChest.insert(chest, new FilterChest.Lane(0), incoming));
        assertEquals("64 cobblestone", chest.getItem(3).toString());
        assertEquals("6 cobblestone", chest.getItem(1).toString());
        assertEquals(0, incoming.getCount());
    }

    @Test
    void stacksInTheirLaneAndLabelsStayPut() {
        chest.setItem(0, new ItemStack(COBBLESTONE, 1));
        chest.setItem(2, new ItemStack(COBBLESTONE, 5));
        // Slot 9 is the label of row 1, so even with 30 cobblestone it is not counted as
        // misplaced.
        chest.setItem(9, new ItemStack(COBBLESTONE, 30));
        assertEquals(Optional.empty(), FilterChest.findMisplacedStack(chest));
        assertEquals(0, FilterChest.moveOneBatchToLane(chest, new ItemStack(COBBLESTONE, 1), 16));

        // Slot 20 in row 2 has no label of its own, so its stack belongs in lane 0. One batch of
        // 16 tops up slot 2 (5 + 16 = 21) and leaves 30 - 16 = 14 behind.
        chest.setItem(20, new ItemStack(COBBLESTONE, 30));
        assertEquals(Optional.of(new FilterChest.Move(20, new FilterChest.Lane(0))), FilterChest.findMisplacedStack(chest));
        assertEquals(16, FilterChest.moveOneBatchToLane(chest, new ItemStack(COBBLESTONE, 1), 16));
        assertEquals("21 cobblestone", chest.getItem(2).toString());
        assertEquals("14 cobblestone", chest.getItem(20).toString());
        assertEquals("30 cobblestone", chest.getItem(9).toString());
    }

    @Test
    void rowsThatShareALabelKeepTheirStacks() {
        chest.setItem(0, new ItemStack(COBBLESTONE, 1));
        chest.setItem(9, new ItemStack(COBBLESTONE, 1));
        // Both rows are labelled cobblestone and full, so every stack already sits in a
        // cobblestone lane.
        fill(1, 2, 3, 4, 5, 6, 7, 8, 10);
        assertEquals(Optional.empty(), FilterChest.findMisplacedStack(chest));
        assertEquals(0, FilterChest.moveOneBatchToLane(chest, new ItemStack(COBBLESTONE, 1), 16));

        // Even with slot 8 free in row 0, slot 10 stays put because it lies in a row with the same
        // label.
        chest.setItem(8, ItemStack.EMPTY);
        assertEquals(Optional.empty(), FilterChest.findMisplacedStack(chest));
        assertEquals(0, FilterChest.moveOneBatchToLane(chest, new ItemStack(COBBLESTONE, 1), 16));
    }

    @Test
    void normalizeMergesOnlyEqualComponentsAndCanSpareLabels() {
        chest.setItem(0, new ItemStack(COBBLESTONE, 1));
        chest.setItem(1, new ItemStack(COBBLESTONE, 5, Map.of("name", "Rock")));
        chest.setItem(2, new ItemStack(COBBLESTONE, 5));
        chest.setItem(3, new ItemStack(COBBLESTONE, 5));
        chest.setItem(9, new ItemStack(COBBLESTONE, 5));

        // With labels spared, slot 3 merges into slot 2 (5 + 5 = 10). The named stack in slot 1
        // has different components and stays apart, and the labels in slots 0 and 9 keep their
        // counts.
        FilterChest.normalizeItem(chest, COBBLESTONE, true);
        assertEquals("1 cobblestone", chest.getItem(0).toString());
        assertEquals("5 cobblestone {name=Rock}", chest.getItem(1).toString());
        assertEquals("10 cobblestone", chest.getItem(2).toString());
        assertEquals("empty", chest.getItem(3).toString());
        assertEquals("5 cobblestone", chest.getItem(9).toString());

        // Without sparing labels, the earliest slot gathers every equal stack: 1 + 10 + 5 = 16 in
        // slot 0.
        FilterChest.normalizeItem(chest, COBBLESTONE, false);
        assertEquals("16 cobblestone", chest.getItem(0).toString());
    }
}
