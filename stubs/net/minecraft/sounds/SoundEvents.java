// Stand-in for the game's SoundEvents: the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * Only four of the game's vanilla sounds exist here.
     */
    public static final SoundEvent ALLAY_DEATH = vanilla("entity.allay.death");
    public static final SoundEvent ALLAY_HURT = vanilla("entity.allay.hurt");
    public static final SoundEvent ENDERMAN_TELEPORT = vanilla("entity.enderman.teleport");
    public static final SoundEvent VEX_CHARGE = vanilla("entity.vex.charge");

    private static SoundEvent vanilla(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
