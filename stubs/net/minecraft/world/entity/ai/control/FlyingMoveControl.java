// Stand-in for the game's FlyingMoveControl: moves at the flying speed attribute.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        // maxTurn and hoversInPlace are ignored here, while the game uses both.
        super(mob);
    }

    @Override
    protected Attribute speedAttribute() {
        return mob.getAttribute(Attributes.FLYING_SPEED) != null ? Attributes.FLYING_SPEED : Attributes.MOVEMENT_SPEED;
    }
}
