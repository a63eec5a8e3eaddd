/*
 * Decides whether a copper golem in SORT mode, carrying an item, may pick a given chest as its
 * delivery target. A SORTED chest is accepted only when it is free and has a lane for the carried
 * item. Any other chest is refused while a matching SORTED chest exists in loaded chunks near the
 * golem. Golems in other modes, empty-handed golems and blocks outside a CraftWorld are always
 * allowed. A Bukkit block is translated to a server level and block position so the same chest
 * roles and containers are used as by the behaviours.
 */
package de.soldadex.smartercoppergolems.ai;

import de.soldadex.smartercoppergolems.chest.ChestRole;
import de.soldadex.smartercoppergolems.chest.ChestRoleStore;
import de.soldadex.smartercoppergolems.chest.FilterChest;
import de.soldadex.smartercoppergolems.golem.GolemMode;
import de.soldadex.smartercoppergolems.golem.GolemModeStore;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftWorld;
import org.jspecify.annotations.Nullable;

public final class SortedChestRouting {
    /**
     * The same box as the maintenance behaviour: 32 blocks on X and Z and 8 on Y from the golem's
     * block.
     */
    private static final int HORIZONTAL_RADIUS = 32;
    private static final int VERTICAL_RADIUS = 8;

    private final GolemModeStore modeStore;
    private final ChestRoleStore roleStore;

    public SortedChestRouting(GolemModeStore modeStore, ChestRoleStore roleStore) {
        this.modeStore = modeStore;
        this.roleStore = roleStore;
    }

    /**
     * Returns true to let the golem use the target. For example, a golem carrying cobblestone may
     * target an unassigned chest only if no SORTED chest within range has a cobblestone lane and
     * is free.
     */
    public boolean allowTarget(CopperGolem golem, Block targetBlock) {
        if (modeStore.get(golem) != GolemMode.SORT || golem.getMainHandItem().isEmpty()) {
            return true;
        }
        // Without a CraftWorld there is no server level to inspect, so the vanilla choice stands.
        if (!(targetBlock.getWorld() instanceof CraftWorld craftWorld)) {
            return true;
        }

        ServerLevel level = craftWorld.getHandle();
        BlockPos target = new BlockPos(targetBlock.getX(), targetBlock.getY(), targetBlock.getZ());
        ItemStack carried = golem.getMainHandItem();
        // A SORTED target without a lane for the item, or one held open by anyone, is refused even
        // when no other chest would take the item.
        if (roleStore.get(level, target) == ChestRole.SORTED) {
            return matchingContainer(level, target, carried) != null;
        }
        return !hasMatchingSortedChest(level, golem, carried);
    }

    /**
     * Returns at the first qualifying chest rather than the nearest one. The scan uses the same 7
     * by 7 loaded chunks as the maintenance behaviour, and the cheap range and role checks run
     * before a container is built.
     */
    private boolean hasMatchingSortedChest(ServerLevel level, CopperGolem golem, ItemStack carried) {
        Set<BlockPos> visited = new HashSet<>();
        int chunkRadius = Math.floorDiv(HORIZONTAL_RADIUS, 16) + 1;
        for (ChunkPos chunkPos : ChunkPos.rangeClosed(ChunkPos.containing(golem.blockPosition()), chunkRadius).toList()) {
            LevelChunk chunk = level.getChunkSource().getChunkNow(chunkPos.x(), chunkPos.z());
            if (chunk == null) {
                continue;
            }
            for (BlockEntity entity : chunk.getBlockEntities().values()) {
                if (!(entity instanceof ChestBlockEntity)) {
                    continue;
                }
                BlockPos position = entity.getBlockPos();
                if (visited.add(position)
                        && isInRange(golem, position)
                        && roleStore.get(level, position) == ChestRole.SORTED
                        && matchingContainer(level, position, carried) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInRange(CopperGolem golem, BlockPos position) {
        BlockPos origin = golem.blockPosition();
        return Math.abs(position.getX() - origin.getX()) <= HORIZONTAL_RADIUS
                && Math.abs(position.getY() - origin.getY()) <= VERTICAL_RADIUS
                && Math.abs(position.getZ() - origin.getZ()) <= HORIZONTAL_RADIUS;
    }

    /**
     * Unlike the maintenance behaviour's check, this makes no exception for any user: a chest held
     * open by any entity is rejected. The lane lookup uses only the item type, not the stack's
     * count or components.
     */
    static @Nullable Container matchingContainer(ServerLevel level, BlockPos position, ItemStack stack) {
        BlockState state = level.getBlockState(position);
        if (!(state.getBlock() instanceof ChestBlock chestBlock) || ChestBlock.isChestBlockedAt(level, position)) {
            return null;
        }

        BlockEntity blockEntity = level.getBlockEntity(position);
        if (blockEntity instanceof BaseContainerBlockEntity containerBlockEntity && containerBlockEntity.isLocked()) {
            return null;
        }

        Container container = ChestBlock.getContainer(chestBlock, state, level, position, false);
        if (container == null || !container.getEntitiesWithContainerOpen().isEmpty()) {
            return null;
        }
        return FilterChest.findLane(container, stack.getItem()).isPresent() ? container : null;
    }
}
