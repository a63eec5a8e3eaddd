// Stand-in for the game server's CopperGolemState.
package net.minecraft.world.entity.animal.golem;

public enum CopperGolemState {
    IDLE,
    GETTING_ITEM,
    DROPPING_ITEM
}
