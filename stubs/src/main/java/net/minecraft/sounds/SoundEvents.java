// Stand-in for the game server's SoundEvents: the sounds the plug-in plays, by name.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final String COPPER_GOLEM_ITEM_GET = "entity.copper_golem.item_get";
    public static final String COPPER_GOLEM_ITEM_DROP = "entity.copper_golem.item_drop";

    private SoundEvents() {
    }
}
