// Stand-in for the game server's Item: a name and a max stack size.
package net.minecraft.world.item;

public record Item(String name, int maxStackSize) {
}
