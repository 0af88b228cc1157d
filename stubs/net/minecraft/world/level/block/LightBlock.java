// Stand-in for the game's LightBlock: an invisible, replaceable block with a light level.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class LightBlock extends Block {
    public static final Property<Integer> LEVEL = new Property<>("level");

    public LightBlock() {
        super(false, true);
    }
}
