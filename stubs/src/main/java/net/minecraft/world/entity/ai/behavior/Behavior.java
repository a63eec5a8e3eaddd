// Stand-in for the game server's Behavior: started, ticked and stopped by the brain.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public abstract class Behavior<E> {
    private boolean running;

    /**
     * The stand-in keeps no memory conditions.
     */
    protected Behavior(Map<?, ?> entryCondition) {
    }

    protected boolean checkExtraStartConditions(ServerLevel level, E owner) {
        return true;
    }

    protected void start(ServerLevel level, E owner, long timestamp) {
    }

    protected boolean canStillUse(ServerLevel level, E owner, long timestamp) {
        return false;
    }

    protected boolean timedOut(long timestamp) {
        return false;
    }

    protected void tick(ServerLevel level, E owner, long timestamp) {
    }

    protected void stop(ServerLevel level, E owner, long timestamp) {
    }

    /**
     * Host part, once a tick: a stopped behaviour starts when its start conditions hold; a running one ticks while
     * it can still be used and has not timed out, and else stops.
     */
    public final void run(ServerLevel level, E owner, long timestamp) {
        if (!running) {
            running = checkExtraStartConditions(level, owner);
            if (running) {
                start(level, owner, timestamp);
            }
        } else if (canStillUse(level, owner, timestamp) && !timedOut(timestamp)) {
            tick(level, owner, timestamp);
        } else {
            running = false;
            stop(level, owner, timestamp);
        }
    }
}
