// Stand-in for the game's Blocks: the blocks the mod and a small village use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(false, true);
    public static final Block STONE = new Block(true, false);
    public static final Block DIRT = new Block(true, false);
    public static final Block FARMLAND = new Block(true, false);
    public static final Block WATER = new Block(false, true);
    public static final Block BELL = new Block(true, false);
    public static final Block WHEAT = new CropBlock();
    public static final Block LIGHT = new LightBlock();
}
