/*
 * Keeps a chest's role in its Bukkit persistent data and relabels the chest to match. cycle reads
 * the current role with get, flips it, and writes it to the clicked block and to the other half of
 * a double chest, so both halves keep the same role. Switching to SORTED saves the chest's current
 * custom name as JSON and shows a decorated name. Switching back to UNSORTED restores the saved
 * name and deletes the stored keys. The name is changed on the server's block entity, reached
 * through the CraftWorld handle, rather than through the Bukkit snapshot.
 */
package de.soldadex.smartercoppergolems.chest;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import de.soldadex.smartercoppergolems.SmarterCopperGolems;
import de.soldadex.smartercoppergolems.config.Messages;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.persistence.PersistentDataType;

public final class ChestRoleStore {
    /**
     * An empty string means "had no custom name", which is not the same as a missing key (nothing
     * saved).
     */
    private static final String NO_CUSTOM_NAME = "";

    private final NamespacedKey roleKey;
    private final NamespacedKey originalNameKey;
    private final Messages messages;

    public ChestRoleStore(SmarterCopperGolems plugin, Messages messages) {
        this.roleKey = new NamespacedKey(plugin, "chest-role");
        this.originalNameKey = new NamespacedKey(plugin, "sorted-original-name");
        this.messages = messages;
    }

    public ChestRole get(ServerLevel level, BlockPos position) {
        return get(level.getWorld().getBlockAt(position.getX(), position.getY(), position.getZ()));
    }

    /**
     * A double chest counts as SORTED if either half is. The other half is read only when this
     * half is not SORTED, so a single chest or a non-chest falls back to UNSORTED.
     */
    public ChestRole get(Block block) {
        ChestRole directRole = readRole(block);
        if (directRole == ChestRole.SORTED) {
            return directRole;
        }
        return connectedBlock(block)
                .map(this::readRole)
                .orElse(ChestRole.UNSORTED);
    }

    /**
     * Example: the left half is SORTED and the right half has no key, so get returns SORTED, next
     * gives UNSORTED, and set clears both halves.
     */
    public ChestRole cycle(Block block) {
        ChestRole next = get(block).next();
        set(block, next);
        return next;
    }

    private void set(Block block, ChestRole role) {
        writeRole(block, role);
        connectedBlock(block).ifPresent(connected -> writeRole(connected, role));
    }

    /**
     * Blocks without persistent data, missing keys and unknown strings all read as UNSORTED. An
     * unknown string makes valueOf throw, and the catch returns UNSORTED.
     */
    private ChestRole readRole(Block block) {
        if (!(block.getState() instanceof TileState state)) {
            return ChestRole.UNSORTED;
        }
        String stored = state.getPersistentDataContainer().get(roleKey, PersistentDataType.STRING);
        try {
            // Older stored values map onto the current roles.
            return switch (stored == null ? ChestRole.UNSORTED.name() : stored) {
                case "UNSORTED", "SOURCE", "OFF" -> ChestRole.UNSORTED;
                case "FILTER" -> ChestRole.SORTED;
                default -> ChestRole.valueOf(stored);
            };
        } catch (IllegalArgumentException ignored) {
            return ChestRole.UNSORTED;
        }
    }

    private void writeRole(Block block, ChestRole role) {
        if (!(block.getState() instanceof TileState state)) {
            return;
        }
        String originalName = null;
        // The saved name is read before its key is removed, so it can still be restored after the
        // snapshot is written.
        if (role == ChestRole.UNSORTED) {
            state.getPersistentDataContainer().remove(roleKey);
            originalName = state.getPersistentDataContainer().get(originalNameKey, PersistentDataType.STRING);
            state.getPersistentDataContainer().remove(originalNameKey);
        } else {
            // The name is saved only once. Writing SORTED again would otherwise save the already
            // decorated name as the original.
            if (!state.getPersistentDataContainer().has(originalNameKey, PersistentDataType.STRING)) {
                state.getPersistentDataContainer().set(originalNameKey,
                        PersistentDataType.STRING,
                        serializeOriginalName(block));
            }
            state.getPersistentDataContainer().set(roleKey, PersistentDataType.STRING, role.name());
        }
        // The data is written back first, and the name is changed afterwards on the live block
        // entity, so writing the snapshot back cannot replace the new name.
        state.update(true, false);

        if (role == ChestRole.SORTED) {
            applySortedName(block);
        } else {
            restoreOriginalName(block, originalName);
        }
    }

    private String serializeOriginalName(Block block) {
        BaseContainerBlockEntity container = getContainer(block);
        if (container == null || container.getCustomName() == null) {
            return NO_CUSTOM_NAME;
        }
        // getOrThrow throws if the codec cannot encode the name, so writeRole stops before writing
        // anything.
        return ComponentSerialization.CODEC.encodeStart(JsonOps.INSTANCE, container.getCustomName())
                .getOrThrow()
                .toString();
    }

    private void applySortedName(Block block) {
        BaseContainerBlockEntity container = getContainer(block);
        if (container == null) {
            return;
        }
        // getName gives the custom name when one is set and the default container name otherwise,
        // so the decoration wraps whatever the player currently sees.
        container.name = messages.sortedChestName(container.getName());
        container.setChanged();
    }

    private void restoreOriginalName(Block block, String serializedName) {
        BaseContainerBlockEntity container = getContainer(block);
        // A null value means nothing was saved, so the current name is left unchanged.
        if (container == null || serializedName == null) {
            return;
        }
        // The empty marker clears the custom name, and JSON that does not parse as a component
        // also ends up as null.
        container.name = serializedName.equals(NO_CUSTOM_NAME)
                ? null
                : ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(serializedName))
                .result()
                .orElse(null);
        container.setChanged();
    }

    /**
     * Returns null outside a CraftWorld, or when the block entity is not a named container. The
     * naming methods then do nothing.
     */
    private BaseContainerBlockEntity getContainer(Block block) {
        if (!(block.getWorld() instanceof CraftWorld craftWorld)) {
            return null;
        }
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        BlockEntity blockEntity = craftWorld.getHandle().getBlockEntity(position);
        return blockEntity instanceof BaseContainerBlockEntity container ? container : null;
    }

    private Optional<Block> connectedBlock(Block block) {
        if (!(block.getWorld() instanceof CraftWorld craftWorld)) {
            return Optional.empty();
        }
        ServerLevel level = craftWorld.getHandle();
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        BlockState state = level.getBlockState(position);
        // A block with no TYPE property is treated as SINGLE, so only real double chests have a
        // partner.
        if (!(state.getBlock() instanceof ChestBlock)
                || state.getValueOrElse(ChestBlock.TYPE, ChestType.SINGLE) == ChestType.SINGLE) {
            return Optional.empty();
        }
        BlockPos connected = ChestBlock.getConnectedBlockPos(position, state);
        return Optional.of(block.getWorld().getBlockAt(connected.getX(), connected.getY(), connected.getZ()));
    }
}
