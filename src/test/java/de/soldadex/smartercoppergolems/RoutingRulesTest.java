/*
 * Checks which chests a carrying golem may target, by firing the validate-target event through
 * Scene.allowed with the golem standing between or near chests. The tests expect steering only for
 * a SORT golem with an item in hand. They cover an empty hand, another mode, an item without a
 * lane and a sorted chest out of range.
 */
package de.soldadex.smartercoppergolems;

import static de.soldadex.smartercoppergolems.Scene.COBBLESTONE;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RoutingRulesTest {

    @Test
    void anEmptyHandOrAnotherModeKeepsTheServersChoice() throws Exception {
        Scene scene = new Scene().load(null);
        scene.sortedChest(0, 0);
        BlockPos unsorted = scene.chest(6, 0);
        CopperGolem golem = scene.golem(3.5, 4.5);
        // With an empty hand the unsorted chest stays allowed.
        assertTrue(scene.allowed(golem, unsorted));

        golem.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(COBBLESTONE, 5));
        // One click moves the golem from SORT to vanilla. After that the unsorted chest is allowed
        // even with cobblestone in hand.
        scene.click(golem.getBukkitEntity(), org.bukkit.inventory.EquipmentSlot.HAND);
        assertTrue(scene.allowed(golem, unsorted));
    }

    @Test
    void aSortedChestWithoutALaneIsRefused() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos sorted = scene.sortedChest(0, 0);
        CopperGolem golem = scene.golem(3.5, 4.5);
        // The sorted chest has labels for cobblestone and iron only, so dirt has no lane there.
        golem.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new Item("dirt", 64), 5));
        assertFalse(scene.allowed(golem, sorted));
    }

    @Test
    void anUnsortedChestIsAllowedWhenTheSortedOneIsOutOfRange() throws Exception {
        Scene scene = new Scene().load(null);
        scene.sortedChest(0, 0);
        BlockPos unsorted = scene.chest(40, 0);
        // The golem stands by the unsorted chest, 40 blocks from the sorted one, and the sorted
        // chest is then too far to claim the cobblestone.
        CopperGolem golem = scene.golem(40.5, 4.5);
        golem.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(COBBLESTONE, 5));
        assertTrue(scene.allowed(golem, unsorted));
    }
}
