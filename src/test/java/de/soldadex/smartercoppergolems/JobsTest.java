/*
 * Runs each feature of the plug-in end to end through Scene: config writing at start-up, golem
 * mode cycling, chest role toggling, the routing check on carried items, STACK delivery and SORT
 * upkeep. Tests that run golems either stage a delivery with Scene.deliver or tick the world until
 * a batch is taken. They then compare slots as "<count> <item>" text, with "empty" for an empty
 * slot.
 */
package de.soldadex.smartercoppergolems;

import static de.soldadex.smartercoppergolems.Scene.COBBLESTONE;
import static de.soldadex.smartercoppergolems.Scene.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Test;

/**
 * One test a job, through the plug-in as the server starts it.
 */
class JobsTest {

    @Test
    void startWritesConfigAndEquipsLoadedGolems() throws Exception {
        // The golem is added before load, so the plug-in must also equip golems already in the
        // world when it starts, not only those added later.
        Scene scene = new Scene();
        CopperGolem golem = scene.golem(0.5, 4.5);
        scene.load(null);
        // No config was written beforehand, so the file read here is the one the plug-in wrote
        // itself, with SORT as the default mode.
        assertTrue(Files.readString(scene.pluginsFolder.resolve("SmarterCopperGolems/config.yml")).contains("default-mode: SORT"));

        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 20, new ItemStack(IRON_INGOT, 10));
        // 300 ticks let the SORT golem carry the 10 iron ingots from slot 20 into slot 10, the
        // first free slot of the iron lane right after the label in slot 9.
        scene.tick(300);
        assertEquals("10 iron_ingot", scene.slot(chest, 10));
        assertTrue(golem.getMainHandItem().isEmpty());
    }

    @Test
    void sneakingClickWithTheItemCyclesTheGolemMode() throws Exception {
        Scene scene = new Scene().load(null);
        CopperGolem golem = scene.golem(0.5, 4.5);
        // From the default SORT the mode cycles vanilla, stack, sort, ending where it began. Each
        // click must be cancelled and must store the mode in upper case.
        for (String mode : new String[] {"vanilla", "stack", "sort"}) {
            assertTrue(scene.click(golem.getBukkitEntity(), EquipmentSlot.HAND).isCancelled());
            assertEquals("Copper Golem mode: " + mode, scene.actionBar());
            assertEquals(mode.toUpperCase(), scene.stored(golem.getBukkitEntity().getPersistentDataContainer(), "golem-mode"));
        }
        // Amount 0: the item is only held.
        assertEquals(8, scene.player.getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void sneakingClickOnADoubleChestTogglesBothHalvesAndTheName() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos left = scene.doubleChest(0, 0);
        BlockPos right = new BlockPos(1, 64, 0);

        // A click on the RIGHT half must change the whole double chest, so the role and the name
        // are checked on both halves.
        assertTrue(scene.clickBlock(right, EquipmentSlot.HAND).isCancelled());
        assertEquals("Chest mode: sorted (first column defines lanes)", scene.actionBar());
        for (BlockPos half : new BlockPos[] {left, right}) {
            assertEquals("SORTED", scene.stored(scene.data(half), "chest-role"));
            assertEquals("Chest (Sorted)", scene.name(half));
        }

        // A click on the other half toggles back, removing the role key and the custom name from
        // both halves.
        scene.clickBlock(left, EquipmentSlot.HAND);
        assertEquals("Chest mode: unsorted", scene.actionBar());
        for (BlockPos half : new BlockPos[] {left, right}) {
            assertNull(scene.stored(scene.data(half), "chest-role"));
            assertNull(scene.name(half));
        }
    }

    @Test
    void golemsEnteringLaterGetTheBehavioursOnce() throws Exception {
        Scene scene = new Scene().load("default-mode: STACK\n");
        Item pearl = new Item("ender_pearl", 16);
        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 0, new ItemStack(pearl, 1));
        scene.put(chest, 10, new ItemStack(pearl, 16));
        scene.put(chest, 11, new ItemStack(pearl, 16));
        // scene.golem has already added the golem to the world, and this event announces it a
        // second time. The plug-in must not attach its behaviours twice.
        CopperGolem golem = scene.golem(0.5, 4.5);
        Bukkit.getPluginManager().callEvent(new EntityAddToWorldEvent(golem.getBukkitEntity()));

        scene.deliver(golem, chest, 12, new ItemStack(pearl, 1));
        // One delivery behaviour moves one batch into the lane; a second would have moved slot 11 too.
        assertEquals("16 ender_pearl", scene.slot(chest, 1));
        assertEquals("empty", scene.slot(chest, 2));
        assertEquals("16 ender_pearl", scene.slot(chest, 11));
    }

    @Test
    void aCarryingSortGolemIsSteeredToTheSortedChestWithALane() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos sorted = scene.sortedChest(0, 0);
        BlockPos unsorted = scene.chest(6, 0);
        CopperGolem golem = scene.golem(3.5, 4.5);
        // The golem stands between both chests and holds cobblestone, which has a lane in row 0 of
        // the sorted chest.
        golem.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(COBBLESTONE, 5));

        assertTrue(scene.allowed(golem, sorted));
        assertFalse(scene.allowed(golem, unsorted));
    }

    @Test
    void deliveryPutsOneBatchIntoTheLaneAndMerges() throws Exception {
        Scene scene = new Scene().load("default-mode: STACK\n");
        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 1, new ItemStack(COBBLESTONE, 60));
        CopperGolem golem = scene.golem(0.5, 4.5);

        // 20 cobblestone dropped into slot 10, in the iron row, must be moved to the cobblestone
        // lane. 4 top slot 1 up from 60 to 64, the remaining 16 fill slot 2, the label in slot 0
        // keeps its 1 and slot 10 ends empty.
        scene.deliver(golem, chest, 10, new ItemStack(COBBLESTONE, 20));
        assertEquals("1 cobblestone", scene.slot(chest, 0));
        assertEquals("64 cobblestone", scene.slot(chest, 1));
        assertEquals("16 cobblestone", scene.slot(chest, 2));
        assertEquals("empty", scene.slot(chest, 10));
    }

    @Test
    void anIdleSortGolemMovesABatchIntoItsLaneThenPauses() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos chest = scene.sortedChest(0, 0);
        scene.put(chest, 20, new ItemStack(IRON_INGOT, 40));
        // The golem stands further off, so picking up takes some ticks; the loop below waits for
        // it.
        CopperGolem golem = scene.golem(0.5, 8.5);

        while (golem.getMainHandItem().isEmpty()) {
            scene.tick(1);
        }
        // A batch is 16: of the 40 iron ingots in slot 20, 16 are in the hand and 24 stay behind.
        assertEquals("16 iron_ingot", golem.getMainHandItem().toString());
        assertEquals("24 iron_ingot", scene.slot(chest, 20));
        while (!golem.getMainHandItem().isEmpty()) {
            scene.tick(1);
        }
        assertEquals("16 iron_ingot", scene.slot(chest, 10));

        // After unloading, the golem must leave slot 20 alone for 139 ticks and must take its next
        // batch of 16 within the 70 ticks after that.
        scene.tick(139);
        assertEquals("24 iron_ingot", scene.slot(chest, 20));
        scene.tick(70);
        assertEquals("16 iron_ingot", golem.getMainHandItem().toString());
    }

    @Test
    void aChangedConfigChangesModeItemAmountAndMessage() throws Exception {
        Scene scene = new Scene().load("""
                default-mode: STACK
                interactions:
                  golem-mode:
                    item: stick
                    amount: 2
                messages:
                  golem-mode: "<mode>!"
                """);
        CopperGolem golem = scene.golem(0.5, 4.5);
        // The player still holds copper ingots, now the wrong item, so nothing happens and no
        // message is sent.
        scene.click(golem.getBukkitEntity(), EquipmentSlot.HAND);
        assertNull(scene.actionBar());

        // Three sticks against an amount of 2: the mode moves from the configured STACK to sort,
        // the template fills in <mode>, and 3 - 2 = 1 stick is left.
        scene.hold(Material.STICK, 3);
        scene.click(golem.getBukkitEntity(), EquipmentSlot.HAND);
        assertEquals("sort!", scene.actionBar());
        assertEquals(1, scene.player.getInventory().getItemInMainHand().getAmount());
    }
}
