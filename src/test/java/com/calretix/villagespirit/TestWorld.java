/*
 * Loads the mod once per test JVM and provides helpers that build and advance worlds. Loading
 * happens in the static initializer, so the first test class touching TestWorld triggers it. A
 * failure there surfaces as an ExceptionInInitializerError in that class. The farmland range is
 * then set to 8 for every later test.
 */
package com.calretix.villagespirit;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Loads the mod once per test JVM through the host's loading sequence, as a client, and builds small worlds. */
final class TestWorld {
    static final Path CONFIG_DIR;
    static final ModLoader.LoadedMod MOD;

    static {
        try {
            // A fresh temporary directory per JVM, so tests never read or write a settings file in
            // the working directory.
            CONFIG_DIR = Files.createTempDirectory("villagespirit-config");
            MOD = ModLoader.load(VillageSpiritMod.class, Dist.CLIENT, CONFIG_DIR);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Set once after loading; every test in the JVM sees this range unless it changes the
        // value.
        VillageSpiritConfig.FIX_FARMLAND_RANGE.set(8);
    }

    private TestWorld() {
    }

    static ServerLevel level() {
        return new ServerLevel(Level.OVERWORLD);
    }

    /** A natural plains village: its structure over the area and a bell at (x, 64, z). */
    static ServerLevel village(int x, int z) {
        ServerLevel level = level();
        // Covers 48 blocks on each side of the bell, from y 40 to 100.
        level.placeStructure(ResourceLocation.withDefaultNamespace("village_plains"), new AABB(x - 48, 40, z - 48, x + 48, 100, z + 48));
        level.setBlock(new BlockPos(x, 64, z), Blocks.BELL.defaultBlockState(), 3);
        return level;
    }

    /**
     * Creates the entity, positions it and adds it to the level, returning the typed instance.
     */
    static <T extends Entity> T spawn(Level level, EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    static VillageSpiritEntity spirit(Level level, double x, double y, double z) {
        return spawn(level, VillageSpiritMod.VILLAGE_SPIRIT.get(), x, y, z);
    }

    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
