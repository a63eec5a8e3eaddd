// Stand-in for the game server's ChunkPos: 16 by 16 block columns.
package net.minecraft.world.level;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos position) {
        return new ChunkPos(Math.floorDiv(position.getX(), 16), Math.floorDiv(position.getZ(), 16));
    }

    public static Stream<ChunkPos> rangeClosed(ChunkPos center, int radius) {
        return IntStream.rangeClosed(-radius, radius).boxed()
                .flatMap(dx -> IntStream.rangeClosed(-radius, radius).mapToObj(dz -> new ChunkPos(center.x + dx, center.z + dz)));
    }
}
