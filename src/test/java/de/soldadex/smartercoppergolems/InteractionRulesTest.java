/*
 * Checks how the plug-in answers player clicks on chests and golems: what it stores in persistent
 * data, which action-bar message it sends, whether it cancels the event and what it costs the
 * player. Each test starts a Scene, sometimes with a config that changes the item or amount. It
 * fires clicks through the Scene helpers and reads the chest-role and golem-mode keys back as
 * strings.
 */
package de.soldadex.smartercoppergolems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.adventure.PaperAdventure;

import net.kyori.adventure.text.Component;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class InteractionRulesTest {

    @Test
    void legacyChestRolesReadAsTodaysRoles() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos filter = scene.chest(0, 0);
        BlockPos source = scene.chest(3, 0);
        // The old role values are stored by hand. Since a click toggles the role, a FILTER chest
        // that answers unsorted shows it was read as sorted, and a SOURCE chest that answers
        // sorted shows it was read as unsorted.
        scene.data(filter).set(new NamespacedKey(scene.plugin, "chest-role"), PersistentDataType.STRING, "FILTER");
        scene.data(source).set(new NamespacedKey(scene.plugin, "chest-role"), PersistentDataType.STRING, "SOURCE");

        scene.clickBlock(filter, EquipmentSlot.HAND);
        assertEquals("Chest mode: unsorted", scene.actionBar());
        scene.clickBlock(source, EquipmentSlot.HAND);
        assertEquals("Chest mode: sorted (first column defines lanes)", scene.actionBar());
    }

    @Test
    void aCustomNameComesBackWhenTheChestIsUnsorted() throws Exception {
        Scene scene = new Scene().load(null);
        BlockPos chest = scene.chest(0, 0);
        ((ChestBlockEntity) scene.level.getBlockEntity(chest)).name = PaperAdventure.asVanilla(Component.text("Loot"));

        // Sorting appends " (Sorted)" to an existing custom name, and unsorting must restore the
        // original name rather than clear it.
        scene.clickBlock(chest, EquipmentSlot.HAND);
        assertEquals("Loot (Sorted)", scene.name(chest));
        scene.clickBlock(chest, EquipmentSlot.HAND);
        assertEquals("Loot", scene.name(chest));
    }

    @Test
    void tooFewItemsChangeNothingAndSayWhatIsNeeded() throws Exception {
        Scene scene = new Scene().load("""
                interactions:
                  golem-mode:
                    amount: 2
                  chest-sorting:
                    amount: 2
                """);
        // One ingot against a required amount of 2. Both clicks below must be cancelled and
        // refused without storing a mode or role, and the held ingot must not be taken.
        scene.hold(Material.COPPER_INGOT, 1);
        CopperGolem golem = scene.golem(0.5, 4.5);
        BlockPos chest = scene.chest(0, 0);

        assertTrue(scene.click(golem.getBukkitEntity(), EquipmentSlot.HAND).isCancelled());
        assertEquals("Need 2 copper ingot", scene.actionBar());
        assertNull(scene.stored(golem.getBukkitEntity().getPersistentDataContainer(), "golem-mode"));
        // Clearing the messages makes the next check read the chest's reply, not the one left by
        // the golem click.
        scene.player.actionBar.clear();
        assertTrue(scene.clickBlock(chest, EquipmentSlot.HAND).isCancelled());
        assertEquals("Need 2 copper ingot", scene.actionBar());
        assertNull(scene.stored(scene.data(chest), "chest-role"));
        assertEquals(1, scene.player.getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void anUnknownOrAirItemFallsBackToCopperIngot() throws Exception {
        Scene scene = new Scene().load("""
                interactions:
                  golem-mode:
                    item: air
                  chest-sorting:
                    item: no_such_item
                """);
        // With air and an unknown item configured, the copper ingots the Scene's player holds
        // still work. The golem click moves the default SORT mode on to vanilla, and the chest
        // click marks the chest SORTED.
        CopperGolem golem = scene.golem(0.5, 4.5);
        BlockPos chest = scene.chest(0, 0);

        scene.click(golem.getBukkitEntity(), EquipmentSlot.HAND);
        assertEquals("Copper Golem mode: vanilla", scene.actionBar());
        scene.clickBlock(chest, EquipmentSlot.HAND);
        assertEquals("SORTED", scene.stored(scene.data(chest), "chest-role"));
    }

    @Test
    void clicksThatMustChangeNothing() throws Exception {
        Scene scene = new Scene().load(null);
        CopperGolem golem = scene.golem(0.5, 4.5);
        BlockPos chest = scene.chest(0, 0);
        BlockPos stone = new BlockPos(3, 64, 0);
        scene.level.setBlock(stone, Blocks.STONE.defaultBlockState());

        // Each click here fails one condition while the player is still sneaking: the off hand, a
        // block that is not a chest, or an entity that is not a golem.
        PlayerEvent[] events = {
            scene.click(golem.getBukkitEntity(), EquipmentSlot.OFF_HAND),
            scene.clickBlock(chest, EquipmentSlot.OFF_HAND),
            scene.clickBlock(stone, EquipmentSlot.HAND),
            scene.click(new Player(), EquipmentSlot.HAND),
        };
        // Standing up must make the otherwise valid main-hand clicks do nothing as well.
        scene.player.setSneaking(false);
        PlayerEvent[] standing = {scene.click(golem.getBukkitEntity(), EquipmentSlot.HAND), scene.clickBlock(chest, EquipmentSlot.HAND)};

        for (PlayerEvent event : events) {
            assertFalse(event.isCancelled());
        }
        for (PlayerEvent event : standing) {
            assertFalse(event.isCancelled());
        }
        // No click in either group may send a message or store a key, and none may be cancelled.
        assertNull(scene.actionBar());
        assertNull(scene.stored(golem.getBukkitEntity().getPersistentDataContainer(), "golem-mode"));
        assertNull(scene.stored(scene.data(chest), "chest-role"));
    }
}
