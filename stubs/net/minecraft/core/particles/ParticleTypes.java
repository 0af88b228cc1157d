// Stand-in for the game's ParticleTypes: the particles the mod names.
package net.minecraft.core.particles;

/**
 * The game's particle types are registered SimpleParticleType objects, not named records.
 */
public class ParticleTypes {
    public static final ParticleOptions ENCHANT = new ParticleOptions("enchant");
    public static final ParticleOptions GLOW = new ParticleOptions("glow");
    public static final ParticleOptions END_ROD = new ParticleOptions("end_rod");
    public static final ParticleOptions PORTAL = new ParticleOptions("portal");
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions("happy_villager");
}
