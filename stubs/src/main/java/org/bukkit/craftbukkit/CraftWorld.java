// Stand-in for the game server's CraftWorld: the Bukkit view of a ServerLevel.
package org.bukkit.craftbukkit;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public final class CraftWorld implements World {
    private final ServerLevel level;

    public CraftWorld(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getHandle() {
        return level;
    }

    @Override
    public List<Entity> getEntities() {
        // Gives an unmodifiable list, unlike the real method's fresh ArrayList.
        return level.getEntities().stream().<Entity>map(entity -> entity.getBukkitEntity()).toList();
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }
}
