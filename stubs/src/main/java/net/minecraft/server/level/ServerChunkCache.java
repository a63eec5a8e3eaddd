// Stand-in for the game server's ServerChunkCache: the chunks that hold something.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkCache {
    final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(new ChunkPos(x, z));
    }
}
