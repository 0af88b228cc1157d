// Stand-in for the game's StructureManager: finds the placed structure that holds a position.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts;

    public StructureManager(List<StructureStart> starts) {
        this.starts = starts;
    }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        return starts.stream()
                .filter(s -> s.structure() == structure && s.box().contains(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D))
                .findFirst().orElse(StructureStart.INVALID_START);
    }
}
