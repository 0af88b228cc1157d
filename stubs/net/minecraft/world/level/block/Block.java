// Stand-in for the game's Block: whether it collides, whether placing over it replaces it, and the update flag.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    final boolean collides;
    final boolean replaceable;
    private final BlockState defaultState = new BlockState(this, java.util.Map.of());

    public Block(boolean collides, boolean replaceable) {
        this.collides = collides;
        this.replaceable = replaceable;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean hasCollision() {
        return collides;
    }

    public boolean isReplaceable() {
        return replaceable;
    }
}
