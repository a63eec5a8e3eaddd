// Stand-in for the game server's chat Component: holds an Adventure component.
package net.minecraft.network.chat;

public record Component(net.kyori.adventure.text.Component adventure) {
}
