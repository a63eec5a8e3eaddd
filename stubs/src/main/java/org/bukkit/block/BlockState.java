// Stand-in for the game server's block snapshot.
package org.bukkit.block;

public interface BlockState {
}
