/*
 * Tests how the spirit defends its village. It covers which entities count as attacking, how a
 * target is expelled and then slowed or blinded (with a vex waiting at its landing point), the cap
 * on expulsions before a rest, and the reaction to being hit while resting. It also follows a
 * spirit vex's life. Every test gets a fresh level with a spirit at (0.5, 70, 0.5), and the spirit
 * acts on its 20th tick. Because config values are static and shared, each test sets the defense
 * mode and cap through configure first.
 */
package com.calretix.villagespirit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.calretix.villagespirit.VillageSpiritConfig.DefenseMode;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class DefenceTest {
    private final ServerLevel level = TestWorld.level();
    private final VillageSpiritEntity spirit = TestWorld.spirit(level, 0.5, 70, 0.5);

    /**
     * Always switches passive-attack teleport off, because one test turns it on temporarily.
     */
    private static void configure(DefenseMode mode, int maxTeleports) {
        VillageSpiritConfig.DEFENSE_MODE.set(mode);
        VillageSpiritConfig.MAX_TELEPORTS_BEFORE_COOLDOWN.set(maxTeleports);
        VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT.set(false);
    }

    private Player player(boolean creative, double x, double z) {
        Player player = new Player(level, creative, false);
        player.setPos(x, 64, z);
        level.addFreshEntity(player);
        return player;
    }

    /**
     * Finds vexes within 500 blocks horizontally, enough to include one waiting at an expelled
     * entity's landing point.
     */
    private List<SpiritVexEntity> vexes() {
        return level.getEntitiesOfClass(SpiritVexEntity.class, new AABB(-500, -64, -500, 500, 320, 500));
    }

    /**
     * An expelled entity lands 150 blocks along z, so z > 100 separates it from anything that
     * merely walked.
     */
    private static boolean expelled(LivingEntity entity) {
        return entity.getZ() > 100;
    }

    @Test
    void aSurfaceHostileIsSentAlongTheSpiritsLookAndSlowed() {
        configure(DefenseMode.SLOWNESS, 1);
        Mob pillager = TestWorld.spawn(level, EntityType.PILLAGER, 5, 64, 5);
        // Unmoved through tick 19; the 20th tick expels it.
        TestWorld.tick(level, 19);
        assertEquals(5.0, pillager.getZ());

        level.tick();
        // From (5, 64, 5) to (5, 74, 155): 10 blocks up and 150 along z.
        assertEquals(List.of(5.0, 74.0, 155.0), List.of(pillager.getX(), pillager.getY(), pillager.getZ()));
        assertTrue(pillager.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(vexes().isEmpty());
    }

    @Test
    void inVexModeTheExpelledGoesBlindLaterAndAVexWaitsThere() {
        configure(DefenseMode.VEX_AND_BLINDNESS, 1);
        Mob pillager = TestWorld.spawn(level, EntityType.PILLAGER, 5, 64, 5);
        TestWorld.tick(level, 20);
        SpiritVexEntity vex = vexes().get(0);
        // The vex waits at the pillager's landing point and targets it; in this mode no slowness
        // is applied.
        assertEquals(List.of(5.0, 74.0, 155.0), List.of(vex.getX(), vex.getY(), vex.getZ()));
        assertSame(pillager, vex.getTarget());
        assertFalse(pillager.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));

        // Blindness arrives on the 20th tick after the expulsion, not before.
        TestWorld.tick(level, 19);
        assertFalse(pillager.hasEffect(MobEffects.BLINDNESS));
        level.tick();
        assertTrue(pillager.hasEffect(MobEffects.BLINDNESS));
    }

    @Test
    void whoCountsAsAttackingTheVillage() {
        // A cap of 10 keeps the teleport limit from affecting this test.
        configure(DefenseMode.SLOWNESS, 10);
        LivingEntity villager = TestWorld.spawn(level, EntityType.VILLAGER, 0, 64, 10);
        LivingEntity cow = TestWorld.spawn(level, EntityType.COW, 0, 64, -10);
        // This zombie attacks nothing, so it does not count as attacking, yet it is still expelled
        // below as a surface hostile.
        Mob idleZombie = TestWorld.spawn(level, EntityType.ZOMBIE_VILLAGER, 20, 64, 0);
        Mob zombieHittingVillager = TestWorld.spawn(level, EntityType.ZOMBIE_VILLAGER, 1, 64, 10);
        villager.hurt(new DamageSource(zombieHittingVillager), 1.0F);
        Mob targetingGolem = TestWorld.spawn(level, EntityType.ZOMBIE_VILLAGER, -20, 64, 0);
        targetingGolem.setTarget(TestWorld.spawn(level, EntityType.IRON_GOLEM, -22, 64, 0));
        Mob blacklistedGolem = TestWorld.spawn(level, EntityType.IRON_GOLEM, 2, 64, 10);
        // An iron golem hitting a villager does not count as attacking.
        villager.hurt(new DamageSource(blacklistedGolem), 1.0F);
        Player cowHitter = player(false, 1, -10);
        // Hitting a cow counts only while passive-attack teleport is on.
        cow.hurt(new DamageSource(cowHitter), 1.0F);

        assertFalse(spirit.isAttackingVillage(idleZombie));
        assertTrue(spirit.isAttackingVillage(zombieHittingVillager));
        assertTrue(spirit.isAttackingVillage(targetingGolem));
        assertFalse(spirit.isAttackingVillage(blacklistedGolem));
        assertFalse(spirit.isAttackingVillage(cowHitter));
        VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT.set(true);
        assertTrue(spirit.isAttackingVillage(cowHitter));
        VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT.set(false);

        // Expelling also spares creative players and hostiles in caves that attack nothing.
        Player survival = player(false, 5, 0);
        Player creative = player(true, -5, 0);
        villager.hurt(new DamageSource(survival), 1.0F);
        villager.hurt(new DamageSource(creative), 1.0F);
        // Thirty blocks below the surface, with stone overhead at y = 40, so it is treated as a
        // cave hostile and left alone.
        Mob caveZombie = TestWorld.spawn(level, EntityType.ZOMBIE_VILLAGER, 10, 30, 10);
        level.setBlock(new BlockPos(10, 40, 10), Blocks.STONE.defaultBlockState(), 3);
        TestWorld.tick(level, 20);

        assertTrue(expelled(survival) && expelled(zombieHittingVillager) && expelled(targetingGolem) && expelled(idleZombie));
        assertFalse(expelled(creative) || expelled(caveZombie) || expelled(blacklistedGolem) || expelled(villager));
    }

    @Test
    void afterTheCapTheSpiritRestsOtherwiseItPausesBriefly() {
        configure(DefenseMode.SLOWNESS, 2);
        List<Mob> pillagers = List.of(TestWorld.spawn(level, EntityType.PILLAGER, 5, 64, 0),
                TestWorld.spawn(level, EntityType.PILLAGER, 6, 64, 0), TestWorld.spawn(level, EntityType.PILLAGER, 7, 64, 0));
        // With a cap of 2, only two of the three pillagers are expelled at tick 20.
        TestWorld.tick(level, 20);
        assertEquals(2, pillagers.stream().filter(DefenceTest::expelled).count());
        // One minute of rest from tick 20.
        TestWorld.tick(level, 1199);
        assertFalse(expelled(pillagers.get(2)));
        level.tick();
        assertTrue(expelled(pillagers.get(2)));

        // Below the cap, the next check comes 40 ticks later.
        VillageSpiritConfig.MAX_TELEPORTS_BEFORE_COOLDOWN.set(5);
        Mob late = TestWorld.spawn(level, EntityType.PILLAGER, 5, 64, 0);
        TestWorld.tick(level, 39);
        assertFalse(expelled(late));
        level.tick();
        assertTrue(expelled(late));
    }

    /** Puts the spirit into its expel rest by expelling a pillager, and returns a nearby iron golem. */
    private Mob restingSpiritWithGolem(DefenseMode mode) {
        // A cap of 1 means the single expulsion sends the spirit into its rest.
        configure(mode, 1);
        TestWorld.spawn(level, EntityType.PILLAGER, 5, 64, 5);
        TestWorld.tick(level, 20);
        return TestWorld.spawn(level, EntityType.IRON_GOLEM, -10, 64, 0);
    }

    @Test
    void hitWhileRestingItSlowsTheAttackerAndPanics() {
        Mob golem = restingSpiritWithGolem(DefenseMode.SLOWNESS);
        Player attacker = player(false, 3, 0);
        // The hit gives the attacker Slowness with amplifier 1 and makes the nearby golem target
        // the attacker.
        spirit.hurt(new DamageSource(attacker), 1.0F);

        assertEquals(1, attacker.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertSame(attacker, golem.getTarget());
        // One tick later the spirit is invisible and its flying speed has doubled from 0.6 to 1.2;
        // after 500 ticks in total it is back to 0.6.
        level.tick();
        assertTrue(spirit.isInvisible());
        assertEquals(1.2, spirit.getAttributeValue(Attributes.FLYING_SPEED), 1e-9);
        TestWorld.tick(level, 499);
        assertEquals(0.6, spirit.getAttributeValue(Attributes.FLYING_SPEED), 1e-9);
    }

    @Test
    void hitWhileRestingInVexModeItBlindsTheAttackerAndSummonsAVex() {
        restingSpiritWithGolem(DefenseMode.VEX_AND_BLINDNESS);
        Player attacker = player(false, 3, 0);
        spirit.hurt(new DamageSource(attacker), 1.0F);
        level.tick();

        assertTrue(attacker.hasEffect(MobEffects.BLINDNESS));
        assertTrue(vexes().stream().anyMatch(vex -> vex.getTarget() == attacker));
    }

    @Test
    void aHitAlertsGolemsButNotAgainstCreativePlayers() {
        configure(DefenseMode.SLOWNESS, 1);
        Mob golem = TestWorld.spawn(level, EntityType.IRON_GOLEM, -10, 64, 0);
        // A creative attacker gives the golem no target, and the spirit does not turn invisible.
        spirit.hurt(new DamageSource(player(true, 3, 0)), 1.0F);
        assertNull(golem.getTarget());
        assertFalse(spirit.isInvisible());

        // The pillager is 300 blocks away, yet the golem still targets it, so the alert does not
        // depend on the attacker's distance.
        Mob pillager = TestWorld.spawn(level, EntityType.PILLAGER, 300, 64, 0);
        spirit.hurt(new DamageSource(pillager), 1.0F);
        assertSame(pillager, golem.getTarget());
    }

    @Test
    void thePanicEscapeFliesUpUnderTheCeiling() {
        restingSpiritWithGolem(DefenseMode.SLOWNESS);
        // A ceiling block at y = 76, six blocks above the spirit; after 40 ticks of escape the
        // spirit is expected to sit just under it at about y = 75.
        level.setBlock(new BlockPos(0, 76, 0), Blocks.STONE.defaultBlockState(), 3);
        spirit.hurt(new DamageSource(player(false, 3, 0)), 1.0F);
        TestWorld.tick(level, 40);

        assertEquals(75.0, spirit.getY(), 0.1);
    }

    @Test
    void theSpiritVexWaitsChargesRetaliatesAndExpires() {
        Mob pillager = TestWorld.spawn(level, EntityType.PILLAGER, 100, 64, 0);
        // Created by hand and owned by the spirit rather than summoned, so its timing can be
        // checked from age 0.
        SpiritVexEntity vex = VillageSpiritMod.SPIRIT_VEX.get().create(level);
        vex.setOwner(spirit);
        vex.setPos(100, 64, 3);
        vex.equipDefaultWeapon();
        level.addFreshEntity(vex);
        assertSame(Items.IRON_SWORD, vex.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        // The pillager stands 3 blocks away and becomes the vex's target after one tick.
        level.tick();
        assertSame(pillager, vex.getTarget());

        // Still unharmed at age 40, because the vex waits before charging; after 200 more ticks it
        // has done damage.
        TestWorld.tick(level, 39);
        assertEquals(20.0F, pillager.getHealth());
        TestWorld.tick(level, 200);
        assertTrue(pillager.getHealth() < 20.0F);

        Player attacker = player(false, 104, 0);
        // A hit makes the vex switch its target to the attacker.
        vex.hurt(new DamageSource(attacker), 1.0F);
        level.tick();
        assertSame(attacker, vex.getTarget());

        // Ticks until the vex is 700 ticks old; it is still alive then and is gone on the next
        // tick.
        TestWorld.tick(level, 700 - vex.tickCount);
        assertTrue(vex.isAlive());
        level.tick();
        assertFalse(vex.isAlive());
    }

    @Test
    void delayedBlindnessComesAfterTheDelay() {
        Mob pillager = TestWorld.spawn(level, EntityType.PILLAGER, 300, 64, 0);
        // Delay of 30 ticks, then blindness lasting 100 ticks.
        VillageSpiritSpawner.addDelayedBlindness(pillager, 30, 100);
        TestWorld.tick(level, 29);
        assertFalse(pillager.hasEffect(MobEffects.BLINDNESS));
        level.tick();
        assertEquals(100, pillager.getEffect(MobEffects.BLINDNESS).getDuration());
    }
}
