// Stand-in for the game's Structure: a kind of generated structure, known by its registry id.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
