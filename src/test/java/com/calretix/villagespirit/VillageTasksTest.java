/*
 * Builds small village scenes and checks what the spirit does in them: each test places blocks,
 * spawns villagers and a spirit, advances the level a set number of ticks, then asserts on blocks,
 * inventories, lying items or the spirit itself. JUnit makes a new instance per test method, so
 * each test gets its own level from the field, which the set and villager helpers write into.
 * Several tests change static VillageSpiritConfig entries and none sets them back afterwards.
 */
package com.calretix.villagespirit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.AABB;

class VillageTasksTest {
    private final ServerLevel level = TestWorld.village(0, 0);

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    private Villager villager(double x, double z, VillagerProfession profession) {
        // Spawned at y 64, one block above the y 63 layer where the tests place their field
        // blocks; the data makes it a level 1 plains villager of the chosen profession.
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, x, 64, z);
        villager.setVillagerData(new VillagerData(VillagerType.PLAINS, profession, 1));
        return villager;
    }

    /**
     * Only the dirt at x 12, z 10 meets every condition: water one block south, farmland west and
     * wheat east. The other gaps are each set up to fail one: x 5, z 2 lies 7 and 9 blocks from
     * the water, x 16, z 12 has farmland only at x 17, and x 14, z 14 has stone on top.
     */
    @Test
    void onlyDirtGapsInAWateredFieldAreTilled() {
        set(12, 63, 11, Blocks.WATER);
        set(11, 63, 10, Blocks.FARMLAND);
        set(12, 63, 10, Blocks.DIRT);
        set(13, 63, 10, Blocks.WHEAT);
        // Too far from water.
        set(4, 63, 2, Blocks.FARMLAND);
        set(5, 63, 2, Blocks.DIRT);
        set(6, 63, 2, Blocks.FARMLAND);
        // One field neighbour only.
        set(16, 63, 12, Blocks.DIRT);
        set(17, 63, 12, Blocks.FARMLAND);
        // Covered by a solid block.
        set(13, 63, 14, Blocks.FARMLAND);
        set(14, 63, 14, Blocks.DIRT);
        set(15, 63, 14, Blocks.FARMLAND);
        set(14, 64, 14, Blocks.STONE);
        TestWorld.spirit(level, 12.5, 66, 12.5);
        TestWorld.tick(level, 200);

        assertTrue(level.getBlockState(new BlockPos(12, 63, 10)).is(Blocks.FARMLAND));
        for (BlockPos kept : List.of(new BlockPos(5, 63, 2), new BlockPos(16, 63, 12), new BlockPos(14, 63, 14))) {
            assertTrue(level.getBlockState(kept).is(Blocks.DIRT), kept.toString());
        }
    }

    @Test
    void byDayAnAwakeFarmerGetsTheBreadAndOthersDoNot() {
        VillageSpiritConfig.BREAD_COOLDOWN_MIN.set(3);
        VillageSpiritConfig.BREAD_COOLDOWN_MAX.set(1);
        Villager librarian = villager(-6, -6, VillagerProfession.NONE);
        Villager sleeper = villager(-6, 6, VillagerProfession.FARMER);
        sleeper.startSleeping(new BlockPos(-6, 64, 6));
        Villager farmer = villager(6, 6, VillagerProfession.FARMER);
        TestWorld.spirit(level, 0, 70, 0);
        TestWorld.tick(level, 200);

        assertEquals(64, farmer.getInventory().countItem(Items.BREAD));
        assertEquals(0, librarian.getInventory().countItem(Items.BREAD) + sleeper.getInventory().countItem(Items.BREAD));
        // An empty 100-block box around the origin shows the stack went into the inventory instead
        // of being dropped.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(-50, 0, -50, 50, 100, 50)).isEmpty());

        // A minimum saved above the maximum: the next delivery comes between one and three minutes later.
        TestWorld.tick(level, 1100);
        // At tick 1300 the farmer still has one stack, so no second delivery came in the 1100
        // ticks after the first check.
        assertEquals(64, farmer.getInventory().countItem(Items.BREAD));
        TestWorld.tick(level, 2600);
        // By tick 3900 at least 3700 ticks have passed since a delivery made in the first 200,
        // more than the 3600 of three minutes, so a second stack must have come.
        assertTrue(farmer.getInventory().countItem(Items.BREAD) >= 128);
    }

    @Test
    void noBreadAtNight() {
        // Tick 13000 of the game's 24000-tick day falls after sunset.
        level.setDayTime(13000);
        Villager farmer = villager(6, 6, VillagerProfession.FARMER);
        TestWorld.spirit(level, 0, 70, 0);
        TestWorld.tick(level, 200);

        assertEquals(0, farmer.getInventory().countItem(Items.BREAD));
    }

    @Test
    void breadThatDoesNotFitAFullFarmerStaysLying() {
        Villager farmer = villager(6, 6, VillagerProfession.FARMER);
        // Eight stacks of 64 fill all eight slots of a villager's inventory.
        for (int i = 0; i < 8; i++) farmer.getInventory().addItem(new ItemStack(Items.BREAD, 64));
        TestWorld.spirit(level, 0, 70, 0);
        TestWorld.tick(level, 200);

        List<ItemEntity> lying = level.getEntitiesOfClass(ItemEntity.class, new AABB(-50, 0, -50, 50, 100, 50));
        assertEquals(64, lying.stream().mapToInt(item -> item.getItem().getCount()).sum());
    }

    @Test
    void aFarmerOutOfReachIsGivenUpForTheField() {
        set(3, 63, 4, Blocks.WATER);
        set(2, 63, 3, Blocks.FARMLAND);
        set(3, 63, 3, Blocks.FARMLAND);
        set(4, 63, 3, Blocks.FARMLAND);
        Villager farmer = villager(5, 0, VillagerProfession.FARMER);
        VillageSpiritEntity spirit = TestWorld.spirit(level, 0, 66, 0);
        // Each tick the farmer is put five blocks along x from the spirit; the middle plot, made
        // dirt after the 151st tick, must be farmland again after 1500 ticks while the farmer gets
        // no bread.
        for (int i = 0; i < 1500; i++) {
            // The farmer keeps five blocks from the spirit, so the bread never comes within reach.
            farmer.setPos(spirit.getX() + (spirit.getX() < 0 ? 5 : -5), spirit.getY(), spirit.getZ());
            level.tick();
            if (i == 150) set(3, 63, 3, Blocks.DIRT);
        }

        assertEquals(0, farmer.getInventory().countItem(Items.BREAD));
        assertTrue(level.getBlockState(new BlockPos(3, 63, 3)).is(Blocks.FARMLAND));
    }

    @Test
    void farFromItsVillageTheSpiritTeleportsBack() {
        VillageSpiritConfig.TELEPORT_IF_FAR_FROM_VILLAGE.set(true);
        villager(10, 0, VillagerProfession.NONE);
        VillageSpiritEntity spirit = TestWorld.spirit(level, 200, 70, 0);
        // 190 blocks from the only villager, the spirit stays put for 99 ticks and moves on the
        // 100th.
        TestWorld.tick(level, 99);
        assertEquals(200.0, spirit.getX());
        level.tick();
        // It lands at the centre of the villager's block column, 10.5 and 0.5, five blocks above
        // the villager's y of 64.
        assertEquals(List.of(10.5, 69.0, 0.5), List.of(spirit.getX(), spirit.getY(), spirit.getZ()));
    }

    @Test
    void aDriftingSpiritFliesBackTowardAVillager() {
        VillageSpiritConfig.TELEPORT_IF_FAR_FROM_VILLAGE.set(false);
        villager(5, 0, VillagerProfession.NONE);
        VillageSpiritEntity spirit = TestWorld.spirit(level, 40, 70, 0);
        // Still at x 40 after 39 ticks, then more than 8 blocks nearer the villager after 80.
        TestWorld.tick(level, 39);
        assertEquals(40.0, spirit.getX());
        TestWorld.tick(level, 41);
        assertTrue(spirit.getX() < 32.0, "at " + spirit.getX());
    }

    @Test
    void ofTwoSpiritsTheOneWithTheSmallerIdLeaves() {
        VillageSpiritEntity a = TestWorld.spirit(level, 0, 70, 0);
        VillageSpiritEntity b = TestWorld.spirit(level, 10, 70, 0);
        TestWorld.tick(level, 100);

        // UUID.compareTo orders by the signed high 64 bits, then the low; the spirit lower by that
        // order must be gone after 100 ticks.
        VillageSpiritEntity smaller = a.getUUID().compareTo(b.getUUID()) < 0 ? a : b;
        assertFalse(smaller.isAlive());
        assertTrue((smaller == a ? b : a).isAlive());
    }

    private boolean lightAt(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(Blocks.LIGHT);
    }

    @Test
    void theBodyGlowFollowsTheSpiritAndIsCleared() {
        VillageSpiritConfig.ENABLE_BODY_GLOW.set(true);
        VillageSpiritEntity spirit = TestWorld.spirit(level, 0.5, 70, 0.5);
        TestWorld.tick(level, 5);
        // The light block sits at the floored position of the spirit, 0.5 giving 0, at level 5.
        assertEquals(5, level.getBlockState(new BlockPos(0, 70, 0)).getValue(LightBlock.LEVEL));

        spirit.setPos(3.5, 70, 0.5);
        TestWorld.tick(level, 5);
        assertFalse(lightAt(0, 70, 0));
        assertTrue(lightAt(3, 70, 0));

        VillageSpiritConfig.ENABLE_BODY_GLOW.set(false);
        TestWorld.tick(level, 5);
        // Turning the setting off clears the light while the spirit still lives.
        assertFalse(lightAt(3, 70, 0));

        VillageSpiritConfig.ENABLE_BODY_GLOW.set(true);
        TestWorld.tick(level, 5);
        spirit.hurt(new DamageSource(null), 1000.0F);
        // Death and, below, a discard each clear the light at once, with no tick between the call
        // and the check.
        assertFalse(lightAt(3, 70, 0));

        VillageSpiritEntity other = TestWorld.spirit(level, 8.5, 70, 0.5);
        TestWorld.tick(level, 5);
        other.discard();
        assertFalse(lightAt(8, 70, 0));
    }

    @Test
    void anIdleSpiritFadesOnItsCycleAndShowsWhileMoving() {
        VillageSpiritConfig.ENABLE_INVISIBILITY.set(true);
        VillageSpiritConfig.INVISIBILITY_DELAY.set(1);
        VillageSpiritConfig.ENABLE_GLOW_EFFECT.set(true);
        VillageSpiritEntity spirit = TestWorld.spirit(level, 0, 70, 0);
        // With a delay of 1 the idle spirit is still visible and glowing after 199 ticks and
        // invisible on the 200th.
        TestWorld.tick(level, 199);
        assertFalse(spirit.isInvisible());
        assertTrue(spirit.hasGlowingTag());
        level.tick();
        assertTrue(spirit.isInvisible());

        // Even a path at speed 0.01 shows it again on the next tick.
        spirit.getNavigation().moveTo(0, 70, 200, 0.01);
        level.tick();
        assertFalse(spirit.isInvisible());
        VillageSpiritConfig.ENABLE_GLOW_EFFECT.set(false);
        level.tick();
        assertFalse(spirit.hasGlowingTag());
    }
}
