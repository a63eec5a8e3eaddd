// Stand-in for the game server's Brain: memories, and the IDLE activity's behaviours run by priority.
package net.minecraft.world.entity.ai;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;

public final class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Map<Activity, List<Pair<Integer, ? extends Behavior<? super E>>>> activities = new EnumMap<>(Activity.class);

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        memories.put(type, value);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }

    /**
     * Adds to what the activity already holds. The stand-in keeps no memory conditions.
     */
    public void addActivity(Activity activity, List<? extends Pair<Integer, ? extends Behavior<? super E>>> behaviors, Set<?> conditions, Set<?> memoriesToErase) {
        activities.computeIfAbsent(activity, key -> new ArrayList<>()).addAll(behaviors);
    }

    /**
     * Host part: runs the IDLE behaviours, lowest priority first.
     */
    public void tick(ServerLevel level, E owner) {
        activities.getOrDefault(Activity.IDLE, List.of()).stream()
                .sorted(Comparator.comparing(Pair::first))
                .forEach(entry -> entry.second().run(level, owner, level.getGameTime()));
    }
}
