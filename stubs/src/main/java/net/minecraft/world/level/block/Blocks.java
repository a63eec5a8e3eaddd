// Stand-in for the game server's Blocks: the few blocks the plug-in, the example and the tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block CHEST = new ChestBlock("chest");
    public static final Block TRAPPED_CHEST = new ChestBlock("trapped_chest");

    private Blocks() {
    }
}
