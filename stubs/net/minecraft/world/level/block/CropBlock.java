// Stand-in for the game's CropBlock: a crop, with no collision.
package net.minecraft.world.level.block;

public class CropBlock extends Block {
    public CropBlock() {
        super(false, false);
    }
}
