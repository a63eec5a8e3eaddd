// Stand-in for the game server's Action.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
