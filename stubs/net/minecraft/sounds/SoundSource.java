// Stand-in for the game's SoundSource: the sound categories the mod names.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL, BLOCKS
}
