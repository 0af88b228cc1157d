/*
 * Spawns one village spirit per village area near players, sets respawn cooldowns when a spirit
 * dies, and applies blindness after a delay. The overworld tick runs processSpawning every 200
 * ticks, and every server level runs processPendingEffects each tick. checkAndSpawn reads the
 * respawnCooldowns map that markDeath fills; both turn a position into the same 200-block cell key
 * via findBellNearby and findVillageCenter. State lives in static maps and lists shared across all
 * levels.
 */
package com.calretix.villagespirit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = VillageSpiritMod.MODID)
public class VillageSpiritSpawner {
    private static final Map<BlockPos, Long> respawnCooldowns = new HashMap<>();
    /**
     * Entries are added by addDelayedBlindness and removed once due, in processPendingEffects.
     */
    private static final List<DelayedEffect> pendingEffects = new ArrayList<>();

    record DelayedEffect(UUID entityId, long targetTime, int duration) {}

    record CachedVillage(boolean isNatural, long timestamp) {}

    public static void addDelayedBlindness(LivingEntity entity, long delayTicks, int durationTicks) {
        // The due time is absolute game time; a delay of 40 at time 1000 fires at the first tick
        // where time is 1000 + 40 or later.
        pendingEffects.add(new DelayedEffect(entity.getUUID(), entity.level().getGameTime() + delayTicks, durationTicks));
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;
        
        if (event.getEntity() instanceof Mob mob) {
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
            // Priority 3 with mustSee true makes pillagers and vexes attack spirits they can see,
            // in addition to their other targets.
            if (id.equals("minecraft:pillager") || id.equals("minecraft:vex")) {
                mob.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(mob, VillageSpiritEntity.class, true));
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // 200 ticks is ten seconds at twenty ticks per second; spawning is checked only in the
            // overworld.
            if (level.dimension() == ServerLevel.OVERWORLD && level.getGameTime() % 200 == 0) {
                processSpawning(level);
            }
            processPendingEffects(level);
        }
    }

    private static void processPendingEffects(ServerLevel level) {
        if (pendingEffects.isEmpty()) return;
        long currentTime = level.getGameTime();
        Iterator<DelayedEffect> it = pendingEffects.iterator();
        while (it.hasNext()) {
            DelayedEffect effect = it.next();
            // A due entry is removed whether or not its entity is found alive in this level, so
            // each effect is tried only once.
            if (currentTime >= effect.targetTime) {
                Entity entity = level.getEntity(effect.entityId);
                if (entity instanceof LivingEntity living && living.isAlive()) {
                    living.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, effect.duration, 0));
                }
                it.remove();
            }
        }
    }

    private static void processSpawning(ServerLevel level) {
        level.players().forEach(player -> {
            BlockPos playerPos = player.blockPosition();
            // Only players within less than two sections of a village section trigger a spawn
            // check.
            if (level.sectionsToVillage(SectionPos.of(playerPos)) < 2) {
                checkAndSpawn(level, playerPos);
            }
        });
    }

    private static void checkAndSpawn(ServerLevel level, BlockPos pos) {
        AABB villagerArea = new AABB(pos).inflate(64);
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, villagerArea);
        // The first villager in the list anchors the search; later checks reuse the same villager
        // for both the natural check and the bell search.
        if (villagers.isEmpty()) return;

        if (!VillageSpiritConfig.SPAWN_IN_ARTIFICIAL_VILLAGES.get()) {
            boolean isNatural = isNaturalVillage(level, villagers.get(0).blockPosition());
            if (!isNatural) return;
        }

        Villager anchorVillager = villagers.get(0);
        BlockPos anchorPos = anchorVillager.blockPosition();
        
        BlockPos bellPos = findBellNearby(level, anchorPos, 80);
        BlockPos centerKeyPos = (bellPos != null) ? bellPos : anchorPos;

        long currentTime = level.getGameTime();
        BlockPos villageCenter = findVillageCenter(level, centerKeyPos);

        // An expired cooldown is removed on the first check after it ends, and the spawn proceeds.
        if (respawnCooldowns.containsKey(villageCenter)) {
            if (currentTime < respawnCooldowns.get(villageCenter)) return;
            respawnCooldowns.remove(villageCenter);
        }

        AABB area = new AABB(centerKeyPos).inflate(128);
        // At most one spirit within 128 blocks of the bell or anchor; any existing one stops the
        // spawn.
        if (!level.getEntitiesOfClass(VillageSpiritEntity.class, area).isEmpty()) return;

        VillageSpiritEntity spirit = VillageSpiritMod.VILLAGE_SPIRIT.get().create(level);
        if (spirit != null) {
            BlockPos spawnPos = (bellPos != null) ? bellPos.above() : anchorPos;
            // The spirit appears five blocks above the block over the bell, or above the anchor
            // villager when no bell was found.
            spirit.moveTo(spawnPos.getX(), spawnPos.getY() + 5, spawnPos.getZ(), 0, 0);
            level.addFreshEntity(spirit);
        }
    }

    private static final Map<BlockPos, Boolean> villageCache = new HashMap<>();
    private static final long VILLAGE_CACHE_DURATION = 6000;

    private static boolean isNaturalVillage(ServerLevel level, BlockPos pos) {
        // Shifting right then left by 4 floors x and z to the chunk origin; x = 37 gives 32 and x
        // = -5 gives -16.
        BlockPos cacheKey = new BlockPos(pos.getX() >> 4 << 4, 0, pos.getZ() >> 4 << 4);
        if (villageCache.containsKey(cacheKey)) {
            return villageCache.get(cacheKey);
        }

        boolean isNatural = checkNaturalVillageStructure(level, pos);
        villageCache.put(cacheKey, isNatural);

        // When the cache grows past 100 entries it is emptied completely, so later calls
        // recompute.
        if (villageCache.size() > 100) {
            villageCache.clear();
        }

        return isNatural;
    }

    private static boolean checkNaturalVillageStructure(ServerLevel level, BlockPos pos) {
        try {
            net.minecraft.world.level.StructureManager structureManager = level.structureManager();
            
            net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure> structureRegistry =
                    level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);

            // Every registered structure whose id path contains "village" is checked; the first
            // one with a valid start covering pos gives true.
            for (net.minecraft.world.level.levelgen.structure.Structure structureType : structureRegistry) {
                net.minecraft.resources.ResourceLocation key = structureRegistry.getKey(structureType);
                if (key == null) continue;

                String path = key.getPath();
                if (!path.contains("village")) continue;

                net.minecraft.world.level.levelgen.structure.StructureStart structureStart = 
                        structureManager.getStructureAt(pos, structureType);

                if (structureStart.isValid()) {
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            // Treat lookup failures as natural so spawning is not blocked
            return true;
        }
    }

    private static BlockPos findVillageCenter(ServerLevel level, BlockPos pos) {
        // Integer division truncates toward zero, so x = 350 gives 200, x = 199 gives 0 and x =
        // -150 gives 0.
        return new BlockPos(pos.getX() / 200 * 200, 0, pos.getZ() / 200 * 200);
    }

    private static BlockPos findBellNearby(ServerLevel level, BlockPos center, int radius) {
        // The vertical scan covers 20 blocks above and below the center, clamped to the build
        // limits.
        int maxY = Math.min(center.getY() + 20, level.getMaxBuildHeight());
        int minY = Math.max(center.getY() - 20, level.getMinBuildHeight());
        
        // Search square rings outward from the center, 4 blocks apart
        for (int r = 0; r <= radius; r += 4) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // Only the border of each square is kept; at r = 0 that is just the center
                    // column, and at r = 4 it is the ring where |x| or |z| equals 4.
                    if (Math.abs(x) != r && Math.abs(z) != r) continue;
                    BlockPos checkPos = center.offset(x, 0, z);
                    for (int y = minY; y <= maxY; y++) {
                        if (level.getBlockState(checkPos.atY(y)).getBlock() == Blocks.BELL) return checkPos.atY(y);
                    }
                }
            }
        }
        return null;
    }

    public static void markDeath(ServerLevel level, BlockPos pos) {
        BlockPos bellPos = findBellNearby(level, pos, 80);
        BlockPos anchor = (bellPos != null) ? bellPos : pos;
        BlockPos center = findVillageCenter(level, anchor);
        
        // Config values are minutes; times 60 seconds and 20 ticks, a minimum of 10 and maximum of
        // 20 give 12000 and 24000 ticks.
        int min = VillageSpiritConfig.RESPAWN_COOLDOWN_MIN.get() * 60 * 20;
        int max = VillageSpiritConfig.RESPAWN_COOLDOWN_MAX.get() * 60 * 20;
        // The settings screen can save the minimum above the maximum, so the pick runs from the
        // smaller of the two to the larger.
        int delay = Math.min(min, max) + level.random.nextInt(Math.abs(max - min) + 1);
        // With 12000 and 24000, nextInt(12001) adds 0 to 12000, so the spirit can respawn between
        // 12000 and 24000 ticks later.
        respawnCooldowns.put(center, level.getGameTime() + delay);
    }
}
