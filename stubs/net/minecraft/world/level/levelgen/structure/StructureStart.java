// Stand-in for the game's StructureStart: one placed structure and its box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.phys.AABB;

public record StructureStart(Structure structure, AABB box) {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    public boolean isValid() {
        return structure != null;
    }
}
