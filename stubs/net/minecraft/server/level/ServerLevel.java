// Stand-in for the game's ServerLevel: the game loop, players, structures and village sections.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    /** How far, in sections, sectionsToVillage looks. */
    private static final int VILLAGE_SECTION_RANGE = 6;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final List<StructureStart> structureStarts = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    /** One game tick: time, each entity with its tick event, then the level tick event. */
    public void tick() {
        gameTime++;
        setDayTime(getDayTime() + 1);
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.removeIf(Entity::isRemoved);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    public List<Player> players() {
        return getEntitiesOfClass(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7));
    }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // This sends nothing and returns 0, while the game's ServerLevel sends the particles to
        // nearby players and returns how many received them.
        return 0;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public StructureManager structureManager() {
        return new StructureManager(structureStarts);
    }

    /** Places the structure with this id over the box, as world generation would. */
    public void placeStructure(ResourceLocation id, AABB box) {
        Structure structure = registryAccess.<Structure>registryOrThrow(Registries.STRUCTURE).get(id);
        structureStarts.add(new StructureStart(structure, box));
    }

    /** Section distance to the nearest section holding a bell, capped at 6. */
    public int sectionsToVillage(SectionPos pos) {
        // Only bell blocks count as village here, while the game measures from village points of
        // interest such as beds, job sites and bells.
        int nearest = VILLAGE_SECTION_RANGE;
        for (var entry : blocks.entrySet()) {
            if (!entry.getValue().is(Blocks.BELL)) continue;
            SectionPos bell = SectionPos.of(entry.getKey());
            int d = Math.max(Math.abs(bell.x() - pos.x()), Math.max(Math.abs(bell.y() - pos.y()), Math.abs(bell.z() - pos.z())));
            nearest = Math.min(nearest, d);
        }
        return nearest;
    }
}
