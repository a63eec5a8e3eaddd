// Stand-in for the game server's PaperAdventure: converts between the game's chat components and Adventure's.
package io.papermc.paper.adventure;

import net.minecraft.network.chat.Component;

public final class PaperAdventure {
    private PaperAdventure() {
    }

    public static net.kyori.adventure.text.Component asAdventure(Component component) {
        return component.adventure();
    }

    public static Component asVanilla(net.kyori.adventure.text.Component component) {
        return new Component(component);
    }
}
