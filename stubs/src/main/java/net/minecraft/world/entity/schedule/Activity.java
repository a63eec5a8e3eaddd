// Stand-in for the game server's Activity.
package net.minecraft.world.entity.schedule;

public enum Activity {
    IDLE
}
