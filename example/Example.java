// Does the game server's part on the stand-in of stubs/: builds a world, loads the plug-in from its jar, sends the
// players' clicks and the golem's transport, ticks the world and prints what the plug-in made of it.
import io.papermc.paper.event.entity.ItemTransportingEntityValidateTargetEvent;

import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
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
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Runs one scripted session in a fixed order. The chests are filled before the plug-in loads, and
 * each phase prints a header followed by the messages or slot contents the plug-in produced. Later
 * phases rely on the chest roles and the golem mode set by earlier clicks.
 */
public class Example {
    static final Item COBBLESTONE = new Item("cobblestone", 64);
    static final Item IRON_INGOT = new Item("iron_ingot", 64);
    /**
     * Every helper below shares this one world and one player: clicks go out as this player, and
     * ticks advance this world.
     */
    static final ServerLevel level = new ServerLevel();
    static final Player player = new Player();

    public static void main(String[] args) throws Exception {
        BlockPos single = new BlockPos(0, 64, 0);
        BlockPos sorted = new BlockPos(4, 64, 0);
        level.setBlock(single, Blocks.CHEST.defaultBlockState());
        level.setBlock(sorted, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlock(new BlockPos(5, 64, 0), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // Column 0 carries the labels: slot 0 marks row 0 for cobblestone and slot 9 marks row 1
        // for iron. So the 10 cobblestone in slot 1 already sit in their lane, while the 40 iron
        // ingots in slot 20, in row 2, do not.
        Container slots = ChestBlock.getContainer((ChestBlock) Blocks.CHEST, level.getBlockState(sorted), level, sorted, false);
        slots.setItem(0, new ItemStack(COBBLESTONE, 1));
        slots.setItem(1, new ItemStack(COBBLESTONE, 10));
        slots.setItem(9, new ItemStack(IRON_INGOT, 1));
        slots.setItem(20, new ItemStack(IRON_INGOT, 40));
        CopperGolem golem = new CopperGolem(new Vec3(4.5, 64, 4.5));
        level.addFreshEntity(golem);

        // args[0] is the plug-in jar. Each run gets a fresh plugins folder under target, which
        // must already exist, so the plug-in starts without an earlier config.yml.
        JavaPluginLoader.load(Path.of(args[0]), Files.createTempDirectory(Path.of("target"), "plugins"));
        // Clicks count only from a sneaking player holding the configured item. With the default
        // amount the eight ingots are held, not spent.
        player.setSneaking(true);
        player.getInventory().setItemInMainHand(new org.bukkit.inventory.ItemStack(Material.COPPER_INGOT, 8));

        System.out.println("== Chest roles");
        // Each sneaking click toggles the role: the double chest becomes sorted, and the single
        // chest becomes sorted and then unsorted again.
        clickChest(sorted);
        clickChest(single);
        clickChest(single);

        System.out.println("== Routing of a SORT golem carrying cobblestone");
        // The golem starts in the default SORT mode. Holding cobblestone, it is expected to be
        // sent only to the sorted chest, which has a cobblestone lane, so the single chest should
        // be refused.
        golem.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(COBBLESTONE, 5));
        System.out.println("to the single chest: " + (allowed(golem, single) ? "allowed" : "refused"));
        System.out.println("to the sorted chest: " + (allowed(golem, sorted) ? "allowed" : "refused"));

        System.out.println("== Golem mode");
        // The mode cycles SORT, VANILLA, STACK, so after two clicks the golem is in STACK mode for
        // the delivery below.
        clickGolem(golem);
        clickGolem(golem);

        System.out.println("== Delivery of 5 cobblestone by a STACK golem into slot 21 of the sorted chest");
        System.out.println("before: " + contents(slots));
        // Mimics the server's transport the way Scene.deliver does. The golem walks toward the
        // chest, its five cobblestone land in slot 21 of row 2, and its hand is emptied before two
        // more ticks let the plug-in act on the stack.
        BehaviorUtils.setWalkAndLookTargetMemories(golem, sorted, 1.0F, 0);
        tick(2);
        slots.setItem(21, golem.getMainHandItem());
        golem.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        tick(2);
        System.out.println("after:  " + contents(slots));

        // Waits until the golem has no walk target left, so the next phase starts from an idle
        // golem.
        while (golem.getBrain().getMemory(MemoryModuleType.WALK_TARGET).isPresent()) {
            tick(1);
        }
        System.out.println("== Upkeep by a SORT golem");
        // A third click moves the mode on from STACK to SORT.
        clickGolem(golem);
        System.out.println("before: " + contents(slots));
        // The loop has no limit: it runs until the SORT upkeep puts a batch in the golem's hand.
        while (golem.getMainHandItem().isEmpty()) {
            tick(1);
        }
        System.out.println("golem took " + golem.getMainHandItem() + " at game time " + level.getGameTime());
        // 200 more ticks give the golem time to carry its batch into the lane before the contents
        // are printed again.
        tick(200);
        System.out.println("after:  " + contents(slots));
    }

    /**
     * Fires a main-hand right click on the block, then prints the newest action-bar message and
     * the chest's name as plain text.
     */
    static void clickChest(BlockPos position) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                level.getWorld().getBlockAt(position.getX(), position.getY(), position.getZ()), EquipmentSlot.HAND));
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(position);
        System.out.println(position + ": " + lastActionBar() + " -> name " + PlainTextComponentSerializer.plainText().serialize(chest.getName().adventure()));
    }

    static void clickGolem(CopperGolem golem) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, golem.getBukkitEntity(), EquipmentSlot.HAND));
        System.out.println(lastActionBar());
    }

    /**
     * Asks the plug-in, through the validate-target event, whether the golem may carry items to
     * that block. The answer is whatever isAllowed holds after all listeners have run.
     */
    static boolean allowed(CopperGolem golem, BlockPos position) {
        ItemTransportingEntityValidateTargetEvent event = new ItemTransportingEntityValidateTargetEvent(golem.getBukkitEntity(),
                level.getWorld().getBlockAt(position.getX(), position.getY(), position.getZ()));
        Bukkit.getPluginManager().callEvent(event);
        return event.isAllowed();
    }

    /**
     * Returns only the newest message. At least one message must have been sent, since size() - 1
     * is -1 on an empty list.
     */
    static String lastActionBar() {
        return PlainTextComponentSerializer.plainText().serialize(player.actionBar.get(player.actionBar.size() - 1));
    }

    /**
     * Lists only non-empty slots, each as "slot: stack; ", so an empty container gives an empty
     * string.
     */
    static String contents(Container container) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                text.append(slot).append(": ").append(container.getItem(slot)).append("; ");
            }
        }
        return text.toString();
    }

    /**
     * Each pass is one level.tick(), and nothing else here advances game time.
     */
    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
