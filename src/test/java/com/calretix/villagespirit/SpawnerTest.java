/*
 * Tests when spirits appear. A natural village gets exactly one spirit over its bell at tick 200.
 * A village without a village structure gets one only while artificial villages are allowed. After
 * a death the respawn cooldown holds, and raiders target the spirit. The populate helper supplies
 * a player and a villager near the bell, conditions every spawning test sets up.
 */
package com.calretix.villagespirit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** Each test uses its own 200-block cell, since cooldowns and the village cache outlive a level. */
class SpawnerTest {
    /**
     * A level with no structures or bell, used when no spawning should be involved.
     */
    private final ServerLevel empty = TestWorld.level();

    /** A player and a villager at the village around (x, 64, 0). */
    private static ServerLevel populate(ServerLevel level, int x) {
        TestWorld.spawn(level, EntityType.VILLAGER, x + 4, 64, 4);
        Player player = new Player(level, false, false);
        player.setPos(x, 64, 2);
        level.addFreshEntity(player);
        return level;
    }

    /**
     * The ±2000 box covers every cell the tests use, including the one at x = 1200.
     */
    private static List<VillageSpiritEntity> spirits(ServerLevel level) {
        return level.getEntitiesOfClass(VillageSpiritEntity.class, new AABB(-2000, -64, -2000, 2000, 320, 2000));
    }

    @Test
    void aSpiritAppearsOverTheBellOfANaturalVillageOnce() {
        ServerLevel level = populate(TestWorld.village(0, 0), 0);
        // None after 199 ticks; the 200th tick brings one, six blocks above the bell.
        TestWorld.tick(level, 199);
        assertTrue(spirits(level).isEmpty());

        TestWorld.tick(level, 1);
        assertEquals(1, spirits(level).size());
        VillageSpiritEntity spirit = spirits(level).get(0);
        assertEquals(List.of(0.0, 70.0, 0.0), List.of(spirit.getX(), spirit.getY(), spirit.getZ()));

        // After another 200 ticks the same single spirit is still the only one.
        TestWorld.tick(level, 200);
        assertEquals(List.of(spirit), spirits(level));
    }

    @Test
    void aVillageWithoutAVillageStructureNeedsArtificialVillagesOn() {
        ServerLevel level = populate(TestWorld.level(), 400);
        level.setBlock(new BlockPos(400, 64, 0), Blocks.BELL.defaultBlockState(), 3);
        // A pillager outpost structure rather than a village, so this bell counts as an artificial
        // village.
        level.placeStructure(ResourceLocation.withDefaultNamespace("pillager_outpost"), new AABB(350, 40, -50, 450, 100, 50));
        VillageSpiritConfig.SPAWN_IN_ARTIFICIAL_VILLAGES.set(false);
        TestWorld.tick(level, 200);
        assertTrue(spirits(level).isEmpty());

        VillageSpiritConfig.SPAWN_IN_ARTIFICIAL_VILLAGES.set(true);
        // The next 200-tick check spawns one; the setting is switched back off before asserting,
        // because config is shared.
        TestWorld.tick(level, 200);
        VillageSpiritConfig.SPAWN_IN_ARTIFICIAL_VILLAGES.set(false);
        assertEquals(1, spirits(level).size());
    }

    /** Kills the spawned spirit and returns how many ticks passed until the next one appeared. */
    private static int respawnDelay(int x, int minMinutes, int maxMinutes) {
        // The first spirit appears at tick 200; the cooldown is set only afterwards, so it applies
        // to the respawn.
        ServerLevel level = populate(TestWorld.village(x, 0), x);
        TestWorld.tick(level, 200);
        VillageSpiritConfig.RESPAWN_COOLDOWN_MIN.set(minMinutes);
        VillageSpiritConfig.RESPAWN_COOLDOWN_MAX.set(maxMinutes);
        // Kills the spirit with 1000 damage from a source with no attacker.
        spirits(level).get(0).hurt(new DamageSource(null), 1000.0F);
        int ticks = 0;
        // The 10000-tick limit ends the loop even if no spirit ever returns.
        while (spirits(level).isEmpty() && ticks < 10000) {
            level.tick();
            ticks++;
        }
        return ticks;
    }

    @Test
    void theRespawnCooldownHoldsUntilItHasPassed() {
        // Dead at game time 200 with a one-minute cooldown: the checks at 400..1200 fail, the one at 1400 spawns.
        assertEquals(1200, respawnDelay(800, 1, 1));
    }

    @Test
    void aMinimumAboveTheMaximumStillPicksBetweenThem() {
        // With the minimum of 3 above the maximum of 1, the delay must still fall between 1 and 3
        // minutes (1200 to 3600 ticks), plus up to 200 ticks until the next check.
        int delay = respawnDelay(1200, 3, 1);
        assertTrue(delay >= 1200 && delay <= 3600 + 200, "respawned after " + delay);
    }

    @Test
    void raidersThatJoinTargetTheSpirit() {
        VillageSpiritEntity spirit = TestWorld.spirit(empty, 0, 70, 0);
        Mob pillager = TestWorld.spawn(empty, EntityType.PILLAGER, 6, 64, 0);
        // A vex, hovering two blocks up, is also expected to target the spirit.
        Mob vex = TestWorld.spawn(empty, EntityType.VEX, -6, 66, 0);
        Mob golem = TestWorld.spawn(empty, EntityType.IRON_GOLEM, 0, 64, 6);
        empty.tick();

        assertSame(spirit, pillager.getTarget());
        assertSame(spirit, vex.getTarget());
        // An iron golem does not target it.
        assertNull(golem.getTarget());
    }
}
