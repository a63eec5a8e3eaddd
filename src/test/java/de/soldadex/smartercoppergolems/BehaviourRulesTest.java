/*
 * Checks how golems in each mode treat chest contents, by driving a Scene through world ticks and
 * reading slots back as text. Each test loads the plug-in and builds chests and golems. It then
 * either stages a delivery with Scene.deliver or lets the golem act alone for a fixed number of
 * ticks before asserting on slots, the golem's hand or its memories.
 */
package de.soldadex.smartercoppergolems;

import static de.soldadex.smartercoppergolems.Scene.COBBLESTONE;
import static de.soldadex.smartercoppergolems.Scene.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BehaviourRulesTest {

    @Test
    void aVanillaGolemLeavesTheChestAsItWasAndAStackGolemMerges() throws Exception {
        // Both modes get the same delivery: 5 cobblestone already in slot 0 and 5 more dropped
        // into slot 2. STACK is expected to merge them into 10 in slot 0 and empty slot 2; VANILLA
        // must leave both stacks as they were.
        for (String mode : new String[] {"VANILLA", "STACK"}) {
            Scene scene = new Scene().load("default-mode: " + mode + "\n");
            BlockPos chest = scene.chest(0, 0);
            scene.put(chest, 0, new ItemStack(COBBLESTONE, 5));
            scene.deliver(scene.golem(0.5, 4.5), chest, 2, new ItemStack(COBBLESTONE, 5));
            assertEquals(mode.equals("STACK") ? "10 cobblestone" : "5 cobblestone", scene.slot(chest, 0));
            assertEquals(mode.equals("STACK") ? "empty" : "5 cobblestone", scene.slot(chest, 2));
        }
    }

    @Test
    void whatDoesNotFitTheLaneGoesBackToItsSlot() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 20, new ItemStack(IRON_INGOT, 10));
        CopperGolem golem = scene.golem(0.5, 4.5);
        // The SORT golem first lifts the 10 misplaced iron ingots from slot 20, before the iron
        // lane in row 1 is filled up.
        while (golem.getMainHandItem().isEmpty()) {
            scene.tick(1);
        }

        // Now the lane has room for only 4: slots 10 to 16 hold full dirt and slot 17 holds 60
        // iron. So 60 + 4 = 64 fills slot 17, and the other 10 - 4 = 6 must go back to slot 20.
        for (int slot = 10; slot < 17; slot++) {
            scene.put(chest, slot, new ItemStack(new Item("dirt", 64), 64));
        }
        scene.put(chest, 17, new ItemStack(IRON_INGOT, 60));
        scene.tick(80);
        assertEquals("64 iron_ingot", scene.slot(chest, 17));
        assertEquals("6 iron_ingot", scene.slot(chest, 20));
        assertTrue(golem.getMainHandItem().isEmpty());
    }

    @Test
    void aChestThatAnotherUserHasOpenIsLeftAlone() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 20, new ItemStack(IRON_INGOT, 10));
        Container slots = scene.slots(chest);
        // A second golem holding the chest open counts as another user, so over 200 ticks the SORT
        // golem must take nothing.
        slots.startOpen(new CopperGolem(new Vec3(0, 64, 0)));
        CopperGolem golem = scene.golem(0.5, 4.5);

        scene.tick(200);
        assertEquals("10 iron_ingot", scene.slot(chest, 20));
        assertTrue(golem.getMainHandItem().isEmpty());
    }

    @Test
    void aChestTheGolemCannotReachIsGivenUpAndVanillaGetsATurn() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 20, new ItemStack(IRON_INGOT, 10));
        // Four blocks below the chest: in range, but out of reach.
        CopperGolem golem = new CopperGolem(new Vec3(0.5, 60, 4.5));
        scene.level.addFreshEntity(golem);

        // 700 ticks give the golem time to try the unreachable chest and give up. The test reads
        // an empty transport cooldown memory as the vanilla behaviour getting its turn.
        scene.tick(700);
        assertTrue(golem.getBrain().getMemory(MemoryModuleType.TRANSPORT_ITEMS_COOLDOWN_TICKS).isEmpty());
    }
}
