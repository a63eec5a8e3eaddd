/*
 * Gives the tests one place to set up the server side and to poke the plug-in. It builds chests
 * and golems, fires the events a player or a golem transport would raise, advances the world, and
 * reads slots, names, stored keys and action-bar messages back as plain strings. The constructor
 * prepares the world and the player, and load() starts the plug-in. sortedChest, stored and the
 * click helpers need load() to have run first.
 */
package de.soldadex.smartercoppergolems;

import io.papermc.paper.event.entity.ItemTransportingEntityValidateTargetEvent;

import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The server's part for the tests: a fresh server with one world, the plug-in loaded from its built classes through
 * plugin.yml, and a sneaking player holding copper ingots.
 */
final class Scene {
    /**
     * Imported statically by the tests, so every test fills chests and hands with these same Item
     * instances.
     */
    static final Item COBBLESTONE = new Item("cobblestone", 64);
    static final Item IRON_INGOT = new Item("iron_ingot", 64);
    final ServerLevel level;
    final Player player = new Player();
    final Path pluginsFolder;
    /**
     * Null until load(); stored() builds its keys from it.
     */
    JavaPlugin plugin;

    Scene() throws Exception {
        // Runs before anything else in the Scene is built, so the reset comes before this test's
        // world and plug-in exist.
        Bukkit.reset();
        level = new ServerLevel();
        // Each Scene gets a new temp folder under target, so one test's config.yml never reaches
        // another; target must already exist.
        pluginsFolder = Files.createTempDirectory(Path.of("target"), "plugins");
        player.setSneaking(true);
        // Sneaking with eight copper ingots meets the default click rules. Clicks therefore work
        // unless a test changes the hand or stands the player up.
        hold(Material.COPPER_INGOT, 8);
    }

    /**
     * Starts the plug-in, with config.yml written first when one is given.
     */
    Scene load(String config) throws Exception {
        // Without a config nothing is written, and the plug-in creates its own default file when
        // it starts.
        if (config != null) {
            Files.createDirectories(pluginsFolder.resolve("SmarterCopperGolems"));
            Files.writeString(pluginsFolder.resolve("SmarterCopperGolems/config.yml"), config);
        }
        // The plug-in is loaded from the compiled classes in target/classes, so it must be built
        // before the tests run. Returning this lets a Scene be made and loaded in one expression.
        plugin = JavaPluginLoader.load(Path.of("target/classes"), pluginsFolder);
        return this;
    }

    BlockPos chest(int x, int z) {
        // Every chest sits at y 64, the same height golem() places golems at.
        BlockPos position = new BlockPos(x, 64, z);
        level.setBlock(position, Blocks.CHEST.defaultBlockState());
        return position;
    }

    /**
     * A double chest: the LEFT half at x, the RIGHT half at x + 1.
     */
    BlockPos doubleChest(int x, int z) {
        BlockPos position = new BlockPos(x, 64, z);
        level.setBlock(position, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlock(new BlockPos(x + 1, 64, z), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        return position;
    }

    /**
     * A double chest made SORTED by a click, labelled cobblestone in row 0 and iron in row 1.
     */
    BlockPos sortedChest(int x, int z) {
        BlockPos position = doubleChest(x, z);
        // The click goes through the plug-in, so it needs load() and a sneaking player holding the
        // configured item. If a test changed either beforehand, the chest stays unsorted.
        clickBlock(position, org.bukkit.inventory.EquipmentSlot.HAND);
        // The labels go into column 0: slot 0 marks row 0 for cobblestone, and slot 9 marks row 1
        // for iron.
        put(position, 0, new ItemStack(COBBLESTONE, 1));
        put(position, 9, new ItemStack(IRON_INGOT, 1));
        return position;
    }

    Container slots(BlockPos position) {
        // put, slot and the tests all index slots through the container returned here.
        return ChestBlock.getContainer((ChestBlock) Blocks.CHEST, level.getBlockState(position), level, position, true);
    }

    void put(BlockPos position, int slot, ItemStack stack) {
        // Replaces whatever the slot held.
        slots(position).setItem(slot, stack);
    }

    String slot(BlockPos position, int slot) {
        return slots(position).getItem(slot).toString();
    }

    String name(BlockPos position) {
        var name = ((ChestBlockEntity) level.getBlockEntity(position)).getCustomName();
        // Null when the chest has no custom name, which is how the tests see that a name was
        // removed.
        return name == null ? null : PlainTextComponentSerializer.plainText().serialize(name.adventure());
    }

    PersistentDataContainer data(BlockPos position) {
        // Read per position, so each half of a double chest is checked on its own.
        return level.getBlockEntity(position).persistentDataContainer;
    }

    String stored(PersistentDataContainer data, String key) {
        // Null when the key is not set. The key is built from the loaded plugin, so call this only
        // after load().
        return data.get(new NamespacedKey(plugin, key), PersistentDataType.STRING);
    }

    CopperGolem golem(double x, double z) {
        CopperGolem golem = new CopperGolem(new Vec3(x, 64, z));
        // The golem is added straight to the world. One created before load() is a golem the
        // plug-in has to find when it starts.
        level.addFreshEntity(golem);
        return golem;
    }

    /**
     * The golem walks toward the chest with the stack in its hand, then leaves it in the given slot, as the
     * server's own transport would.
     */
    void deliver(CopperGolem golem, BlockPos chest, int slot, ItemStack stack) {
        // The stack goes into the chest before the hand is emptied. Two ticks before and two after
        // give the plug-in time to act on the walk and then on the empty hand.
        golem.setItemSlot(EquipmentSlot.MAINHAND, stack);
        BehaviorUtils.setWalkAndLookTargetMemories(golem, chest, 1.0F, 0);
        tick(2);
        put(chest, slot, stack);
        golem.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        tick(2);
    }

    void hold(Material material, int amount) {
        player.getInventory().setItemInMainHand(new org.bukkit.inventory.ItemStack(material, amount));
    }

    PlayerInteractEvent clickBlock(BlockPos position, org.bukkit.inventory.EquipmentSlot hand) {
        // Returning the event lets a test check whether the plug-in cancelled it.
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                level.getWorld().getBlockAt(position.getX(), position.getY(), position.getZ()), hand);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    PlayerInteractEntityEvent click(Entity entity, org.bukkit.inventory.EquipmentSlot hand) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, hand);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    boolean allowed(CopperGolem golem, BlockPos target) {
        var event = new ItemTransportingEntityValidateTargetEvent(golem.getBukkitEntity(),
                level.getWorld().getBlockAt(target.getX(), target.getY(), target.getZ()));
        // isAllowed holds whatever the listeners decided during callEvent.
        Bukkit.getPluginManager().callEvent(event);
        return event.isAllowed();
    }

    String actionBar() {
        // Null when no message was ever sent; otherwise only the newest message, as plain text.
        return player.actionBar.isEmpty() ? null : PlainTextComponentSerializer.plainText().serialize(player.actionBar.get(player.actionBar.size() - 1));
    }

    void tick(int ticks) {
        // Each pass is one level.tick(), and game time and golem behaviour advance only here.
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
