// Stand-in for the game server's ServerLevel: blocks, block entities per chunk, entities and the game time.
package net.minecraft.server.level;

import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftWorld;

public final class ServerLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<Entity> entities = new ArrayList<>();
    private final CraftWorld world = new CraftWorld(this);
    private long gameTime;

    /**
     * Host part: a new level is one of the server's worlds.
     */
    public ServerLevel() {
        Bukkit.getWorlds().add(world);
    }

    public CraftWorld getWorld() {
        return world;
    }

    public BlockState getBlockState(BlockPos position) {
        return blocks.getOrDefault(position, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos position) {
        LevelChunk chunk = chunkSource.chunks.get(ChunkPos.containing(position));
        return chunk == null ? null : chunk.getBlockEntities().get(position);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public long getGameTime() {
        return gameTime;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * Host part: a chest block gets a chest block entity, kept when a chest is set again.
     */
    public void setBlock(BlockPos position, BlockState state) {
        blocks.put(position, state);
        Map<BlockPos, BlockEntity> blockEntities = chunkSource.chunks.computeIfAbsent(ChunkPos.containing(position), chunk -> new LevelChunk()).getBlockEntities();
        if (state.getBlock() instanceof ChestBlock) {
            blockEntities.putIfAbsent(position, new ChestBlockEntity(position));
        } else {
            blockEntities.remove(position);
        }
    }

    /**
     * Host part: adds the entity and fires EntityAddToWorldEvent.
     */
    public void addFreshEntity(Entity entity) {
        entities.add(entity);
        Bukkit.getPluginManager().callEvent(new EntityAddToWorldEvent(entity.getBukkitEntity()));
    }

    /**
     * Host part: advances the game time and runs each copper golem.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity instanceof CopperGolem golem) {
                golem.tick(this);
            }
        }
    }
}
