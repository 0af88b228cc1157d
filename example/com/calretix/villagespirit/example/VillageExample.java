/*
 * Loads the mod as a client, builds a plains village around a bell at (0, 64, 0) and ticks it for
 * 600 ticks, printing each mod effect the first time it is seen. The village holds a farmland row
 * with a dirt gap beside water, three villagers (one a level-1 farmer), a pillager and a survival
 * player. After every tick, six one-shot flags are checked. Each report call prints its message
 * and returns true, so assigning its result to a flag ensures no message prints twice. At the end
 * it prints whether the pillager survived.
 */
package com.calretix.villagespirit.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.calretix.villagespirit.SpiritVexEntity;
import com.calretix.villagespirit.VillageSpiritEntity;
import com.calretix.villagespirit.VillageSpiritMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Plays the host: loads the mod as a client with its integrated server, builds a small natural
 * village, ticks it and prints what the mod did there.
 */
public class VillageExample {
    /**
     * Search box covering x and z from -1000 to 1000 and the full build height; spirits and vexes
     * outside it are not seen by the per-tick checks.
     */
    private static final AABB WORLD = new AABB(-1000, -64, -1000, 1000, 320, 1000);

    public static void main(String[] args) throws Exception {
        // createDirectories also succeeds when the directory exists, so repeated runs reuse the
        // same settings file.
        Path configDir = Files.createDirectories(Path.of("config"));
        ModLoader.LoadedMod mod = ModLoader.load(VillageSpiritMod.class, Dist.CLIENT, configDir);
        System.out.println("Loaded " + mod.container().getModId() + ": " + VillageSpiritMod.VILLAGE_SPIRIT.getId() + ", "
                + VillageSpiritMod.SPIRIT_VEX.getId() + ", " + BuiltInRegistries.ITEM.getKey(VillageSpiritMod.VILLAGE_SPIRIT_SPAWN_EGG.get())
                + "; settings in " + configDir.resolve("villagespirit-common.toml"));

        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        // The 96-block structure box covers every entity placed below; SpawnerTest shows that such
        // a natural village structure lets a spirit appear even with artificial villages turned
        // off.
        level.placeStructure(ResourceLocation.withDefaultNamespace("village_plains"), new AABB(-48, 40, -48, 48, 100, 48));
        // SpawnerTest expects the spirit six blocks above this bell, at (0, 70, 0), about 200
        // ticks after start.
        level.setBlock(new BlockPos(0, 64, 0), Blocks.BELL.defaultBlockState(), 3);
        // A field of farmland beside water, with one block of dirt left in the row.
        for (int x = 10; x <= 14; x++) level.setBlock(new BlockPos(x, 63, 10), Blocks.FARMLAND.defaultBlockState(), 3);
        // The loop above has already laid farmland at x 10..14, so the middle block is overwritten
        // with dirt to leave a single gap at x = 12, with water right beside it at z = 11.
        BlockPos gap = new BlockPos(12, 63, 10);
        level.setBlock(gap, Blocks.DIRT.defaultBlockState(), 3);
        level.setBlock(new BlockPos(12, 63, 11), Blocks.WATER.defaultBlockState(), 3);

        // The farmer stands two blocks from the gap; the bread check below watches its inventory.
        Villager farmer = spawn(level, EntityType.VILLAGER, 12, 64, 12);
        farmer.setVillagerData(new VillagerData(VillagerType.PLAINS, VillagerProfession.FARMER, 1));
        spawn(level, EntityType.VILLAGER, -5, 64, 3);
        spawn(level, EntityType.VILLAGER, 4, 64, -6);
        // A surface hostile: DefenceTest expects one at (5, 64, 5) to land at (5, 74, 155), so the
        // z > 100 check below detects an expulsion.
        Mob pillager = spawn(level, EntityType.PILLAGER, 20, 64, -10);
        // The second argument is the creative flag; SpawnerTest likewise places a non-creative
        // player and a villager near the bell before a spirit is expected.
        Player player = new Player(level, false, false);
        player.setPos(2, 64, 2);
        level.addFreshEntity(player);

        boolean spirit = false, expelled = false, vex = false, blind = false, tilled = false, fed = false;
        // 600 ticks, which is 30 seconds of game time at 20 ticks per second.
        for (int tick = 1; tick <= 600; tick++) {
            level.tick();
            List<VillageSpiritEntity> spirits = level.getEntitiesOfClass(VillageSpiritEntity.class, WORLD);
            if (!spirit && !spirits.isEmpty()) {
                spirit = report(tick, "the village spirit appeared at " + spirits.get(0).blockPosition() + ", over the bell at " + new BlockPos(0, 64, 0));
            }
            // Same threshold as DefenceTest.expelled: an expelled entity is moved 150 blocks along
            // z, and nothing walks that far on its own here.
            if (!expelled && pillager.getZ() > 100) {
                expelled = report(tick, "it expelled the pillager to " + pillager.blockPosition());
            }
            // A vex appears only when the loaded defense mode is VEX_AND_BLINDNESS; in slowness
            // mode this message never prints.
            if (!vex && !level.getEntitiesOfClass(SpiritVexEntity.class, WORLD).isEmpty()) {
                vex = report(tick, "a spirit vex waits there, targeting the pillager");
            }
            // In vex mode DefenceTest expects blindness exactly 20 ticks after the expulsion.
            if (!blind && pillager.hasEffect(MobEffects.BLINDNESS)) {
                blind = report(tick, "the pillager went blind");
            }
            if (!tilled && level.getBlockState(gap).is(Blocks.FARMLAND)) {
                tilled = report(tick, "it tilled the dirt gap at " + gap + " into farmland");
            }
            if (!fed && farmer.getInventory().countItem(Items.BREAD) > 0) {
                fed = report(tick, "the farmer at " + farmer.blockPosition() + " received " + farmer.getInventory().countItem(Items.BREAD) + " bread");
            }
        }
        System.out.println("Pillager " + (pillager.isAlive() ? "still alive, health " + pillager.getHealth() : "defeated by the spirit vex"));
    }

    /**
     * Creates the entity, positions it and adds it to the level, returning the typed instance so
     * callers can configure it further.
     */
    private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Returns true so each flag can be set in the same expression that prints its message.
     */
    private static boolean report(int tick, String what) {
        System.out.println("tick " + tick + ": " + what);
        return true;
    }
}
