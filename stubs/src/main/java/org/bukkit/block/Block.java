// Stand-in for the game server's Block: a position in a world, read through the world's level.
package org.bukkit.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;

public final class Block {
    private final CraftWorld world;
    private final BlockPos position;

    public Block(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.position = new BlockPos(x, y, z);
    }

    public Material getType() {
        return Material.matchMaterial(world.getHandle().getBlockState(position).getBlock().name, false);
    }

    /**
     * A block with a block entity gives a TileState snapshot of it.
     */
    public BlockState getState() {
        BlockEntity blockEntity = world.getHandle().getBlockEntity(position);
        return blockEntity == null ? new BlockState() { } : new TileState(blockEntity);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return position.getX();
    }

    public int getY() {
        return position.getY();
    }

    public int getZ() {
        return position.getZ();
    }
}
