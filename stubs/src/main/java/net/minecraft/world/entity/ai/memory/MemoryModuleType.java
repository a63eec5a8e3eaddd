// Stand-in for the game server's MemoryModuleType: the memories the plug-in reads and writes.
package net.minecraft.world.entity.ai.memory;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<Integer> TRANSPORT_ITEMS_COOLDOWN_TICKS = new MemoryModuleType<>();

    private MemoryModuleType() {
    }
}
