/*
 * Defines a flying village guardian mob that hovers with no gravity and pathfinds in the air, and
 * runs its behaviour from two places: the goal classes nested here, and a per-tick aiStep. On the
 * server, aiStep counts down the cooldowns, runs the periodic scans (expelling hostiles, removing
 * duplicate spirits, teleporting back toward villagers), moves a light block along with the body,
 * and switches visibility. On the client it only spawns particles. The goals and aiStep share
 * state through the entity's private counters: goals set isPerformingTask and lock visibility, and
 * aiStep reads both to decide whether the spirit shows. Being hurt sets panicTicks, which drives
 * the panic goal, the speed boost and forced invisibility.
 */
package com.calretix.villagespirit;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class VillageSpiritEntity extends PathfinderMob implements VillagerDataHolder {

    /**
     * Ticks left before the next expel scan may run. While it is above zero, aiStep skips
     * checkAndExpell, and hurt punishes the attacker directly instead of relying on an expel.
     */
    private int expellCooldownTicks = 0;
    /**
     * Ticks until the bread goal may run again. It is set from the minute-based config range after
     * each delivery and decremented in aiStep.
     */
    private int breadCooldownTicks = 0;
    /**
     * Number of expels in the current burst. checkAndExpell resets it when the count reaches the
     * configured maximum, or when more than 1200 ticks pass after the last expel.
     */
    private int teleportCount = 0;
    /**
     * Value of tickCount at the last expel. It is used to measure the 1200-tick window that resets
     * teleportCount.
     */
    private int lastTeleportTick = 0;
    /**
     * Consecutive server ticks spent idle, meaning not navigating, not panicking and not on a
     * task. The idle-cycle invisibility starts only after this reaches the configured delay.
     */
    private int idleTicks = 0;
    /**
     * Panic countdown, set to 500 by hurt. Above zero it forces invisibility and the flying speed
     * boost; above 460 it also lets SpiritPanicGoal run.
     */
    private int panicTicks = 0;
    private boolean isPerformingTask = false;
    private boolean wasInvisible = false;
    /**
     * Position of the light block this spirit placed, or null when it has none. Each move, death
     * or removal clears the block only if it still holds a light block, so blocks placed there
     * since then by anything else are left alone.
     */
    private BlockPos lastLightPos = null;

    /**
     * Fixed id, so applyPanicFlySpeedBoost can tell whether its modifier is already present and
     * removePanicFlySpeedBoost can remove exactly that one.
     */
    private static final ResourceLocation PANIC_FLY_SPEED_MODIFIER_ID = ResourceLocation.parse("villagespirit:panic_fly_speed");

    /**
     * Ticks during which the spirit is held visible, whatever the invisibility rules say. It
     * outranks panic in aiStep, so a lock set during panic keeps the spirit shown.
     */
    private int visibilityLockTicks = 0;

    /**
     * Set while panic hides the spirit. The first non-panic tick afterwards clears it and grants a
     * 60-tick visibility lock, so the spirit reappears before the idle cycle can hide it again.
     */
    private boolean wasInPanic = false;

    /**
     * Only ever extends the lock. A call for 60 ticks while 150 remain leaves it at 150. It also
     * shows the spirit at once and resets the idle count, so the invisibility delay restarts after
     * the lock ends.
     */
    public void lockVisibilityFor(int ticks) {
        if (ticks > this.visibilityLockTicks) {
            this.visibilityLockTicks = ticks;
        }
        if (this.isInvisible()) {
            this.setInvisible(false);
        }
        this.idleTicks = 0;
    }

    /**
     * Goals call this on start and stop. Setting it true on the server also shows the spirit
     * straight away, instead of waiting for the next aiStep pass.
     */
    public void setPerformingTask(boolean performing) {
        this.isPerformingTask = performing;
        if (performing && !this.level().isClientSide) {
            this.setInvisible(false);
            this.idleTicks = 0;
        }
    }

    /**
     * The flying move control, together with setNoGravity in aiStep, lets the spirit hold height
     * in mid-air instead of falling between path nodes.
     */
    protected VillageSpiritEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.moveControl = new net.minecraft.world.entity.ai.control.FlyingMoveControl(this, 20, true);
    }

    /**
     * Counts the spirit as flying whenever it is off the ground, including while it drifts or
     * hovers.
     */
    public boolean isFlying() {
        return !this.onGround();
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Spirits are immune to fall damage
    }

    /**
     * Returning false means no fall damage is applied, however far the spirit drops.
     */
    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    /**
     * MOVEMENT_SPEED applies on the ground and FLYING_SPEED in the air. The panic modifier changes
     * only FLYING_SPEED. FOLLOW_RANGE of 48 limits how far paths can reach.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.FLYING_SPEED, 0.6D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    /**
     * Flying navigation plans in three dimensions. Doors can be passed but not opened. The
     * visited-nodes multiplier of 4 allows larger searches, so long paths to villagers or farmland
     * are less likely to fail.
     */
    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation flyingpathnavigation = new FlyingPathNavigation(this, level);
        flyingpathnavigation.setCanOpenDoors(false);
        flyingpathnavigation.setCanFloat(true);
        flyingpathnavigation.setCanPassDoors(true);
        flyingpathnavigation.setMaxVisitedNodesMultiplier(4.0F);
        return flyingpathnavigation;
    }

    @Override
    public void playAmbientSound() {
        SoundEvent soundevent = this.getAmbientSound();
        if (soundevent != null) {
            this.playSound(soundevent, 1.0F, this.getVoicePitch());
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return VillageSpiritMod.SPIRIT_AMBIENT.get();
    }

    /**
     * Ambient sound spacing in ticks: 160 ticks is 8 seconds at 20 ticks per second.
     */
    @Override
    public int getAmbientSoundInterval() {
        return 160;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return VillageSpiritMod.SPIRIT_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ALLAY_DEATH;
    }

    /**
     * Lower numbers win. Panic preempts the tasks, because they share the MOVE flag. The farmland
     * and bread goals share priority 2, so whichever starts first blocks the other until it stops.
     * Random flying runs only when nothing above it holds MOVE.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SpiritPanicGoal(this));
        this.goalSelector.addGoal(2, new FixFarmlandGoal(this));
        this.goalSelector.addGoal(2, new GiveBreadToFarmerGoal(this));
        this.goalSelector.addGoal(3, new StayNearVillageGoal(this));
        this.goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal(this, 1.0D));
    }

    /**
     * Reports fixed data: plains type, no profession, level 1. The setter below ignores any data
     * it is given.
     */
    @Override
    public VillagerData getVillagerData() {
        return new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    }

    @Override
    public void setVillagerData(VillagerData data) {
    }

    /**
     * The extra reactions run only when damage was applied, on the server, and from a living
     * attacker. Defenders are alerted on every such hit. The direct punishment and the 500-tick
     * panic happen only while expelling is on cooldown, since otherwise the next expel scan deals
     * with the attacker.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        if (hurt && !this.level().isClientSide && source.getEntity() instanceof LivingEntity attacker) {
            // While expelling is on cooldown, punish the attacker directly and vanish into panic
            if (this.expellCooldownTicks > 0) {
                if (VillageSpiritConfig.DEFENSE_MODE.get() == VillageSpiritConfig.DefenseMode.SLOWNESS) {
                    attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                } else {
                    VillageSpiritSpawner.addDelayedBlindness(attacker, 0L, 600);
                    SpiritVexEntity vex = VillageSpiritMod.SPIRIT_VEX.get().create(this.level());
                    if (vex != null) {
                        vex.setOwner(this);
                        vex.setPos(this.getX(), this.getY(), this.getZ());
                        vex.setTarget(attacker);
                        vex.equipDefaultWeapon();
                        this.level().addFreshEntity(vex);
                    }
                }
                // Starting at 500 gives 500 ticks of hidden fleeing with the speed boost. Of
                // those, only the first 40 also run the upward escape in SpiritPanicGoal.
                this.panicTicks = 500;
                this.setInvisible(true);
            }

            // Alert Iron Golems and Guards to the attacker
            alertNearbyDefenders(attacker);

            if (VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES.get() && this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT, this.getX(), this.getY() + this.getBbHeight() / 2.0D, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), VillageSpiritMod.SPIRIT_HURT.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        return hurt;
    }

    /**
     * Sends every qualifying defender within 64 blocks after the attacker. Creative and spectator
     * players are ignored, and so is any attacker whose type id is on the config blacklist. Each
     * defender must also accept the attacker through canAttack.
     */
    private void alertNearbyDefenders(LivingEntity attacker) {
        // Ignore creative mode or spectator players
        if (attacker instanceof Player player && (player.isCreative() || player.isSpectator())) {
            return;
        }

        // Check if attacker is blacklisted
        String attackerId = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).toString();
        if (VillageSpiritConfig.ATTACKER_BLACKLIST.get().contains(attackerId)) {
            return;
        }

        AABB area = this.getBoundingBox().inflate(64.0D);

        // Alert Iron Golems
        List<IronGolem> golems = this.level().getEntitiesOfClass(IronGolem.class, area);
        for (IronGolem golem : golems) {
            if (golem.canAttack(attacker)) {
                golem.setTarget(attacker);
                golem.setLastHurtByMob(attacker);
            }
        }

        // Alert Guards (Guard Villagers, Priests, and other village defenders)
        List<Mob> defenders = this.level().getEntitiesOfClass(Mob.class, area, entity -> {
            if (!entity.isAlive()) return false;

            String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();

            // Explicitly ignore protected villagers and other vanilla mobs
            boolean isMca = id.equals("mca:male_villager") || id.equals("mca:female_villager") || id.equals("mca:male_village") || id.equals("mca:female_village");
            boolean isDefender = id.equals("guardvillagers:guard") || id.equals("irons_spellbooks:priest") || (isMca && VillageSpiritMod.isMcaGuard(entity));

            if (isDefender) {
                return entity.canAttack(attacker);
            }
            return false;
        });

        for (Mob defender : defenders) {
            defender.setTarget(attacker);
            defender.setLastHurtByMob(attacker);
        }
    }

    /**
     * Runs on both sides. The counters and flight handling run everywhere, the server branch
     * handles world changes and visibility, and the client branch only spawns particles.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        // Reapplied every tick, so nothing that resets the gravity flag can make the spirit fall.
        this.setNoGravity(true);
        // With gravity off, a jump (for example from FloatGoal in water) would not lift the
        // spirit. Adding 0.1 upward each jumping tick makes it rise instead.
        if (this.jumping) {
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, 0.1, 0.0));
        }

        // The counters stop at zero, so the checks below can treat zero as meaning "not active".
        if (this.expellCooldownTicks > 0) this.expellCooldownTicks--;
        if (this.panicTicks > 0) this.panicTicks--;
        if (this.breadCooldownTicks > 0) this.breadCooldownTicks--;

        // Body Glow Logic (actually emits light)
        if (!this.level().isClientSide && this.tickCount % 5 == 0) {
            if (VillageSpiritConfig.ENABLE_BODY_GLOW.get()) {
                BlockPos currentPos = this.blockPosition();
                int lightLevel = VillageSpiritConfig.BODY_GLOW_LIGHT_LEVEL.get();

                // The light block moves only when the block position changes, and only every 5
                // ticks. The old light is removed before a new one is placed. If the new block is
                // not empty, no light is placed and lastLightPos becomes null, so nothing is left
                // behind to clean up later.
                if (lastLightPos == null || !lastLightPos.equals(currentPos)) {
                    if (lastLightPos != null && this.level().getBlockState(lastLightPos).is(Blocks.LIGHT)) {
                        this.level().removeBlock(lastLightPos, false);
                    }

                    if (this.level().isEmptyBlock(currentPos)) {
                        this.level().setBlock(currentPos, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, lightLevel), Block.UPDATE_ALL);
                        lastLightPos = currentPos.immutable();
                    } else {
                        lastLightPos = null;
                    }
                }
            } else if (lastLightPos != null) {
                // When glow is switched off in the config, the light placed earlier is removed
                // once and the position is forgotten.
                if (this.level().getBlockState(lastLightPos).is(Blocks.LIGHT)) {
                    this.level().removeBlock(lastLightPos, false);
                }
                lastLightPos = null;
            }
        }

        // The speed boost follows panicTicks on every server tick. Applying is skipped once the
        // modifier exists, and removing is a no-op when it is absent.
        if (!this.level().isClientSide) {
            if (this.panicTicks > 0) {
                applyPanicFlySpeedBoost();
            } else {
                removePanicFlySpeedBoost();
            }

            // Every 100 ticks (5 seconds) the spirit checks for duplicates first. If it discards
            // itself, the village teleport still runs this tick, on a spirit that is already being
            // removed.
            if (this.tickCount % 100 == 0) {
                checkRedundancy();
                checkVillageTeleport();
            }

            // Expel scans run once a second, and only when no cooldown is active. A burst that
            // finds targets sets at least a 40-tick pause.
            if (this.expellCooldownTicks <= 0 && this.tickCount % 20 == 0) {
                checkAndExpell();
            }

            // Visibility is decided in this order: lock, then config off, then panic, then task,
            // then navigating or idle. The first case that matches decides the result.
            if (this.visibilityLockTicks > 0) {
                this.visibilityLockTicks--;
                if (this.isInvisible()) this.setInvisible(false);
                this.idleTicks = 0;
            } else if (VillageSpiritConfig.ENABLE_INVISIBILITY.get()) {
                // Panic hides the spirit even in the middle of a task, because this branch is
                // checked before isPerformingTask.
                if (this.panicTicks > 0) {
                    if (!this.isInvisible()) this.setInvisible(true);
                    this.idleTicks = 0;
                    this.wasInPanic = true;
                } else if (this.isPerformingTask) {
                    this.idleTicks = 0;
                    if (this.isInvisible()) this.setInvisible(false);
                    
                    // The same exit-from-panic handling appears in both non-panic branches, so
                    // leaving panic gives the 60-tick visible lock whichever branch comes next.
                    if (this.wasInPanic) {
                        this.wasInPanic = false;
                        lockVisibilityFor(60);
                    }
                } else {
                    // Any unfinished path counts as activity. That keeps the spirit visible while
                    // it moves and restarts the idle count.
                    boolean isNavigating = !this.getNavigation().isDone();

                    if (isNavigating) {
                        this.idleTicks = 0;
                        if (this.isInvisible()) {
                            this.setInvisible(false);
                        }
                    } else {
                        this.idleTicks++;
                        // The config value is in seconds. A value of 5 gives 100 idle ticks before
                        // the cycle starts.
                        int delayTicks = VillageSpiritConfig.INVISIBILITY_DELAY.get() * 20;

                        if (this.idleTicks >= delayTicks) {
                            // Once idle, the spirit follows a global 800-tick cycle: visible while
                            // tickCount % 800 is below 200, hidden for the other 600. That is 10
                            // seconds shown out of every 40. The cycle uses tickCount, so the
                            // spirit can start it at any point of the cycle.
                            int cycleTick = this.tickCount % 800;
                            boolean shouldShow = cycleTick < 200;

                            if (this.isInvisible() == shouldShow) {
                                this.setInvisible(!shouldShow);
                            }
                        } else {
                            if (this.isInvisible()) this.setInvisible(false);
                        }
                    }
                    
                    if (this.wasInPanic) {
                        this.wasInPanic = false;
                        lockVisibilityFor(60);
                    }
                }
            } else {
                if (this.isInvisible()) this.setInvisible(false);
            }

            // Ghostly Drift effect
            if (this.isInvisible() && !this.isPerformingTask && VillageSpiritConfig.ENABLE_GHOSTLY_DRIFT.get() && this.tickCount % 10 == 0) {
                 // Every 10 ticks, each axis gets a random nudge between -0.01 and 0.01. This
                 // makes a hidden, idle spirit wander slightly.
                 Vec3 currentMove = this.getDeltaMovement();
                 this.setDeltaMovement(currentMove.add((this.random.nextDouble() - 0.5) * 0.02, (this.random.nextDouble() - 0.5) * 0.02, (this.random.nextDouble() - 0.5) * 0.02));
            }

            // Environmental Whispers
            if (this.isInvisible() && VillageSpiritConfig.ENABLE_ENVIRONMENTAL_WHISPERS.get() && this.tickCount % 100 == 0) {
                // Every 100 ticks, a hidden spirit with a player within 16 blocks has a 30% chance
                // to play a quiet ambient sound, at a pitch between 0.5 and 1.0.
                Player nearestPlayer = this.level().getNearestPlayer(this, 16.0);
                if (nearestPlayer != null && this.random.nextFloat() < 0.3f) {
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        VillageSpiritMod.SPIRIT_AMBIENT.get(), SoundSource.NEUTRAL, 0.3f, 0.5f + this.random.nextFloat() * 0.5f);
                }
            }

            // The glowing outline follows the config on every tick. Comparing first avoids
            // resetting the flag when it already matches.
            boolean shouldGlow = VillageSpiritConfig.ENABLE_GLOW_EFFECT.get();
            if (this.hasGlowingTag() != shouldGlow) {
                this.setGlowingTag(shouldGlow);
            }

        } else {
            // Client-side Particles
            if (VillageSpiritConfig.ENABLE_GLOW_PARTICLES.get() && this.tickCount % VillageSpiritConfig.GLOW_PARTICLE_FREQUENCY.get() == 0) {
                // Particles show while visible. While hidden they show only if the
                // hide-when-invisible setting is off.
                if (!this.isInvisible() || !VillageSpiritConfig.GLOW_PARTICLES_HIDE_WHEN_INVISIBLE.get()) {
                    double radius = VillageSpiritConfig.GLOW_PARTICLE_SPACING.get();
                    int count = VillageSpiritConfig.GLOW_PARTICLE_QUANTITY.get();
                    
                    for (int i = 0; i < count; i++) {
                        double angle = this.random.nextDouble() * Math.PI * 2;
                        double offsetX = Math.cos(angle) * radius;
                        double offsetZ = Math.sin(angle) * radius;
                        // Particles are placed on a horizontal ring of the configured radius, at
                        // heights from -0.2 to +0.8 of (height + 0.4). For a body height of 1.0,
                        // that spans -0.28 to 1.12 around the feet.
                        double offsetY = (this.random.nextDouble() - 0.2) * (this.getBbHeight() + 0.4);
                        
                        this.level().addParticle(ParticleTypes.GLOW,
                            this.getX() + offsetX, this.getY() + offsetY, this.getZ() + offsetZ,
                            0, 0, 0);
                    }
                }
            }

            // Village Glow Particles
            if (VillageSpiritConfig.ENABLE_VILLAGE_GLOW_PARTICLES.get() && this.tickCount % VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_FREQUENCY.get() == 0) {
                // Spreads particles over a box reaching the configured range on each horizontal
                // side and 5 blocks above and below.
                double vRange = VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_RANGE.get();
                int vQuantity = VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_QUANTITY.get();
                for (int i = 0; i < vQuantity; i++) {
                    double vx = this.getX() + (this.random.nextDouble() - 0.5) * vRange * 2;
                    double vy = this.getY() + (this.random.nextDouble() - 0.5) * 10;
                    double vz = this.getZ() + (this.random.nextDouble() - 0.5) * vRange * 2;
                    this.level().addParticle(ParticleTypes.GLOW, vx, vy, vz, 0, 0, 0);
                }
            }

            // Mystical Trail
            if (this.isInvisible() && VillageSpiritConfig.ENABLE_MYSTICAL_TRAIL.get() && this.getDeltaMovement().lengthSqr() > 0.001 && this.tickCount % 5 == 0) {
                 // The trail appears only while the spirit is hidden and moving, which shows where
                 // an invisible spirit travels.
                 this.level().addParticle(ParticleTypes.END_ROD,
                     this.getX() + (this.random.nextDouble() - 0.5) * 0.3,
                     this.getY() + this.random.nextDouble() * this.getBbHeight(),
                     this.getZ() + (this.random.nextDouble() - 0.5) * 0.3,
                     0, 0.01, 0);
            }

            // Once a second, one enchant particle spawns within 0.75 blocks horizontally, with a
            // small random drift.
            if (VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES.get() && this.tickCount % 20 == 0) {
                this.level().addParticle(ParticleTypes.ENCHANT,
                    this.getX() + (this.random.nextDouble() - 0.5) * 1.5,
                    this.getY() + this.random.nextDouble() * 1.5,
                    this.getZ() + (this.random.nextDouble() - 0.5) * 1.5,
                    (this.random.nextDouble() - 0.5) * 0.1, (this.random.nextDouble() - 0.5) * 0.1, (this.random.nextDouble() - 0.5) * 0.1);
            }
        }
    }

    /**
     * ADD_MULTIPLIED_TOTAL with 1.0 doubles the final flying speed, so the base 0.6 becomes 1.2.
     * The id check prevents a second copy from stacking while panic lasts. The modifier is
     * transient, so it is not stored with the entity.
     */
    private void applyPanicFlySpeedBoost() {
        AttributeInstance inst = this.getAttribute(Attributes.FLYING_SPEED);
        if (inst == null) {
            return;
        }
        if (inst.getModifier(PANIC_FLY_SPEED_MODIFIER_ID) != null) {
            return;
        }
        inst.addTransientModifier(
                new AttributeModifier(
                        PANIC_FLY_SPEED_MODIFIER_ID,
                        1.0D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                )
        );
    }

    /**
     * Called every non-panic tick and on death or removal. It only removes the modifier by id.
     */
    private void removePanicFlySpeedBoost() {
        AttributeInstance inst = this.getAttribute(Attributes.FLYING_SPEED);
        if (inst == null) {
            return;
        }
        inst.removeModifier(PANIC_FLY_SPEED_MODIFIER_ID);
    }

    /**
     * Finds hostile or offending entities in the configured range and expels them one by one. A
     * burst stops when teleportCount reaches the configured maximum, which starts the long
     * cooldown. For example, with a maximum of 3 and five targets, three are expelled, the count
     * resets to 0, and the cooldown begins. With two targets, both go and only 40 ticks pass
     * before the next scan.
     */
    private void checkAndExpell() {
        if (this.tickCount - this.lastTeleportTick > 1200) {
            this.teleportCount = 0;
        }

        int range = VillageSpiritConfig.EXPELL_RANGE.get();
        AABB area = this.getBoundingBox().inflate(range);

        // Monsters deep underground, below sea level minus one and with no sky view, are skipped
        // unless isAttackingVillage accepts them. That keeps the spirit from expelling cave mobs.
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, area, (entity) -> {
            if (entity == this) return false;

            if (entity instanceof Enemy) {
                if (isAttackingVillage(entity)) {
                    return true;
                }
                BlockPos targetPos = entity.blockPosition();
                if (targetPos.getY() < this.level().getSeaLevel() - 1) {
                    if (!this.level().canSeeSky(targetPos)) {
                        return false;
                    }
                }
                return true;
            }
            
            // Creative players are never expelled. Other players, like non-monster mobs, are
            // expelled only when isAttackingVillage sees recent or intended harm to protected
            // entities.
            if (entity instanceof Player player) {
                return !player.isCreative() && isAttackingVillage(player);
            }

            return isAttackingVillage(entity);
        });

        if (!targets.isEmpty()) {
            boolean limitReached = false;

            for (LivingEntity target : targets) {
                this.expell(target);
                this.teleportCount += 1;
                this.lastTeleportTick = this.tickCount;

                if (this.teleportCount >= VillageSpiritConfig.MAX_TELEPORTS_BEFORE_COOLDOWN.get()) {
                    limitReached = true;
                    break;
                }
            }

            if (limitReached) {
                // The config value is in minutes, so the minutes are multiplied by 60 and then by
                // 20. A value of 5 gives 6000 ticks.
                this.expellCooldownTicks = VillageSpiritConfig.EXPELL_COOLDOWN.get() * 60 * 20;
                this.teleportCount = 0;
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ALLAY_HURT, SoundSource.NEUTRAL, 1.0F, 0.5F);
            } else {
                this.expellCooldownTicks = 40;
            }
        }
    }

    /**
     * The blacklist wins over everything. Any other Enemy counts as an attacker, except zombie
     * villagers (vanilla or the two listed ids), which are judged on behaviour. Other entities
     * count only if they hit a protected entity within the last 100 ticks, or are targeting one,
     * while within the configured range of it. For a range of 16, the squared distance must be
     * under 256.
     */
    public boolean isAttackingVillage(LivingEntity entity) {
        // Check blacklist first
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        List<? extends String> blacklist = VillageSpiritConfig.ATTACKER_BLACKLIST.get();
        if (blacklist != null && blacklist.contains(entityId)) {
            return false;
        }

        // Check for Zombie Villagers specifically
        boolean isZombieVillager = entity instanceof net.minecraft.world.entity.monster.ZombieVillager
            || entityId.equals("mca:female_zombie_villager") || entityId.equals("mca:male_zombie_villager");
        
        if (entity instanceof Enemy && !isZombieVillager) {
            return true;
        }

        // Uses the last mob this entity hurt. Animals count as protected only when passive-attack
        // teleport is enabled in the config.
        LivingEntity target = entity.getLastHurtMob();
        int hurtRange = VillageSpiritConfig.VILLAGER_HURT_CHECK_RANGE.get();
        if (target != null && entity.distanceToSqr(target) < (hurtRange * hurtRange)) {
            boolean isProtected = target instanceof Villager || target instanceof IronGolem || target == this ||
                (VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT.get() && target instanceof Animal) ||
                BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString().equals("guardvillagers:guard");

            if (isProtected) {
                // A hit counts only if it happened less than 100 ticks (5 seconds) ago by the
                // entity's own tick counter. Older hits return false here, without checking the
                // current target.
                return entity.getLastHurtMobTimestamp() > entity.tickCount - 100;
            }
        }

        // Mob targeting alone is enough, even with no hit yet. This catches mobs still heading
        // toward villagers.
        if (entity instanceof Mob mob && mob.getTarget() != null) {
            LivingEntity mobTarget = mob.getTarget();
            if (entity.distanceToSqr(mobTarget) < (hurtRange * hurtRange)) {
                return mobTarget instanceof Villager || mobTarget instanceof IronGolem || mobTarget == this ||
                    (VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT.get() && mobTarget instanceof Animal) ||
                    BuiltInRegistries.ENTITY_TYPE.getKey(mobTarget.getType()).toString().equals("guardvillagers:guard");
            }
        }

        return false;
    }

    /**
     * Sends the entity 150 blocks along the spirit's facing direction and 10 blocks up. With a
     * look vector of x 0.6 and z 0.8, that is 90 blocks east and 120 blocks south. In vex mode,
     * the vex is created at that destination, so it meets the entity on arrival. Particles and
     * sound play at both ends.
     */
    private void expell(LivingEntity entity) {
        Vec3 lookVec = this.getLookAngle();
        double distance = 150.0D;
        double targetX = entity.getX() + lookVec.x * distance;
        double targetZ = entity.getZ() + lookVec.z * distance;
        // The height is measured from the entity's own height, not from the spirit's, so entities
        // end up 10 blocks above where they stood.
        double targetY = entity.getY() + 10.0D;

        if (this.level() instanceof ServerLevel serverLevel) {
            if (VillageSpiritConfig.DEFENSE_MODE.get() == VillageSpiritConfig.DefenseMode.SLOWNESS) {
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 600, 0));
            } else {
                VillageSpiritSpawner.addDelayedBlindness(entity, 20L, 600);
                SpiritVexEntity vex = VillageSpiritMod.SPIRIT_VEX.get().create(serverLevel);
                if (vex != null) {
                    vex.setOwner(this);
                    vex.setPos(targetX, targetY, targetZ);
                    vex.setTarget(entity);
                    vex.equipDefaultWeapon();
                    serverLevel.addFreshEntity(vex);
                }
            }

            serverLevel.sendParticles(ParticleTypes.PORTAL, entity.getX(), entity.getY() + 1.0D, entity.getZ(), 32, 0.5D, 0.5D, 0.5D, 0.1D);
            serverLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(), VillageSpiritMod.SPIRIT_EXPELL.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);

            // A riding entity is dismounted first, so it teleports alone.
            if (entity.isPassenger()) {
                entity.stopRiding();
            }
            entity.teleportTo(targetX, targetY, targetZ);

            serverLevel.sendParticles(ParticleTypes.PORTAL, targetX, targetY + 1.0D, targetZ, 32, 0.5D, 0.5D, 0.5D, 0.1D);
            serverLevel.playSound(null, targetX, targetY, targetZ, VillageSpiritMod.SPIRIT_EXPELL.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
    }

    /**
     * If the config allows it and the spirit is more sections from a village than allowed, it
     * jumps 5 blocks above a villager. It searches within 128 blocks, then 256. It takes the first
     * villager in the returned list, not necessarily the nearest. If no villager is found, it
     * stays put.
     */
    private void checkVillageTeleport() {
        if (!VillageSpiritConfig.TELEPORT_IF_FAR_FROM_VILLAGE.get()) return;
        if (this.level() instanceof ServerLevel level) {
            BlockPos pos = this.blockPosition();
            int maxDistance = VillageSpiritConfig.MAX_VILLAGE_DISTANCE.get();
            if (level.sectionsToVillage(SectionPos.of(pos)) > maxDistance) {
                List<Villager> villagers = level.getEntitiesOfClass(Villager.class, this.getBoundingBox().inflate(128.0D));
                BlockPos targetPos = null;
                if (!villagers.isEmpty()) {
                    targetPos = villagers.get(0).blockPosition();
                } else {
                    List<Villager> allVillagers = level.getEntitiesOfClass(Villager.class, this.getBoundingBox().inflate(256.0D));
                    if (!allVillagers.isEmpty()) targetPos = allVillagers.get(0).blockPosition();
                }

                if (targetPos != null) {
                    level.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY(), this.getZ(), 32, 0.5D, 0.5D, 0.5D, 0.1D);
                    level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0F, 1.0F);
                    if (this.isPassenger()) {
                        this.stopRiding();
                    }
                    this.teleportTo(targetPos.getX() + 0.5D, targetPos.getY() + 5.0D, targetPos.getZ() + 0.5D);
                    level.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY(), this.getZ(), 32, 0.5D, 0.5D, 0.5D, 0.1D);
                    level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0F, 1.0F);
                }
            }
        }
    }

    /**
     * When spirits share a 128-block area, each one with a lower UUID than a living neighbour
     * discards itself. Two spirits agree on the order, so exactly one of the pair discards itself.
     * Among three, only the highest UUID survives.
     */
    private void checkRedundancy() {
        List<VillageSpiritEntity> others = this.level().getEntitiesOfClass(VillageSpiritEntity.class, this.getBoundingBox().inflate(128.0D));
        for (VillageSpiritEntity other : others) {
            if (other != this && other.isAlive()) {
                if (this.getUUID().compareTo(other.getUUID()) < 0) {
                    this.discard();
                    return;
                }
            }
        }
    }

    /**
     * Uses MOVE only, so looking stays free. At priority 1 it takes movement from the task goals
     * during the first 40 ticks of panic.
     */
    static class SpiritPanicGoal extends Goal {
        private final VillageSpiritEntity spirit;
        public SpiritPanicGoal(VillageSpiritEntity spirit) {
            this.spirit = spirit;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Panic starts at 500 and counts down each tick, so the escape upward runs for its
            // first 40 ticks.
            return this.spirit.panicTicks > 460;
        }

        @Override
        public boolean canContinueToUse() {
            return this.spirit.panicTicks > 460;
        }

        @Override
        public void tick() {
            // Aims 10 blocks up unless a block with collision lies within the 14 blocks above. In
            // that case it aims just below that block. With a ceiling 4 blocks up, the target is 3
            // above. With the first solid block 12 up, it is 11 above.
            BlockPos pos = this.spirit.blockPosition();
            Level level = this.spirit.level();
            int targetY = pos.getY() + 10;
            for (int i = 1; i < 15; i++) {
                BlockPos abovePos = pos.above(i);
                if (!level.isEmptyBlock(abovePos) && !level.getBlockState(abovePos).getCollisionShape(level, abovePos).isEmpty()) {
                    targetY = pos.getY() + i - 1;
                    break;
                }
            }
            this.spirit.getNavigation().moveTo(this.spirit.getX(), targetY, this.spirit.getZ(), 2.2D);
        }
    }

    /**
     * Delivers one stack of 64 bread near a farmer during the day. The villager is chosen in
     * canUse, and start, tick and stop reset the shared task flag. The stack cannot be picked up
     * normally and is tagged for other code to read. Delivery sets the long cooldown.
     */
    static class GiveBreadToFarmerGoal extends Goal {
        private final VillageSpiritEntity spirit;
        private LivingEntity targetVillager;
        private int deliverTick = 0;
        private int taskTick = 0;

        public GiveBreadToFarmerGoal(VillageSpiritEntity spirit) {
            this.spirit = spirit;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Checked only once every 100 ticks, during daytime, and with no cooldown. That keeps
            // the entity search and path building infrequent.
            if (this.spirit.breadCooldownTicks > 0) return false;
            if (this.spirit.tickCount % 100 != 0) return false;
            if (!this.spirit.level().isDay()) return false;

            AABB box = this.spirit.getBoundingBox().inflate(32.0D);
            List<LivingEntity> candidates = this.spirit.level()
                .getEntitiesOfClass(LivingEntity.class, box, (e) -> {
                    if (!e.isAlive()) return false;
                    if (e instanceof Villager v) return VillageSpiritMod.isVanillaFarmer(v);
                    String id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
                    return (id.equals("mca:male_villager") || id.equals("mca:female_villager")) && VillageSpiritMod.isMcaFarmer(e);
                });

            if (candidates.isEmpty()) {
                return false;
            }

            // The spirit is shown as soon as any farmer is in range, even if no path to one is
            // found.
            if (this.spirit.isInvisible()) {
                this.spirit.setInvisible(false);
            }

            // Takes the first farmer that has a path, reaching to within 1 block, not the nearest.
            // If none has a path, the goal does not start.
            for (LivingEntity candidate : candidates) {
                net.minecraft.world.level.pathfinder.Path path = this.spirit.getNavigation().createPath(candidate, 1);
                if (path != null) {
                    this.targetVillager = candidate;
                    this.spirit.lockVisibilityFor(100);
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean canContinueToUse() {
            if (this.targetVillager == null) return false;
            if (!this.targetVillager.isAlive()) return false;
            if (this.targetVillager instanceof Villager v && v.isSleeping()) return false;
            // Close range lasts at most 100 ticks; delivery triggers after 40 of them. The task
            // gives up once it runs more than 1200 ticks (one minute) without a delivery.
            return this.deliverTick < 100 && this.taskTick <= 1200;
        }

        /**
         * Counters reset per run, so a stopped run does not carry progress into the next one.
         */
        @Override
        public void start() {
            this.deliverTick = 0;
            this.taskTick = 0;
            this.spirit.setPerformingTask(true);
            this.spirit.lockVisibilityFor(200);
            if (this.spirit.isInvisible()) {
                this.spirit.setInvisible(false);
            }
            this.spirit.getNavigation().moveTo(this.targetVillager, 1.2D);
        }

        @Override
        public void tick() {
            if (this.targetVillager == null) {
                this.spirit.setPerformingTask(false);
                return;
            }
            // Counts every tick of the run, which enforces the 1200-tick limit in
            // canContinueToUse.
            this.taskTick++;
            this.spirit.getLookControl().setLookAt(this.targetVillager, 30.0F, 30.0F);
            double distSq = this.spirit.distanceToSqr(this.targetVillager);

            // Within 2 blocks (squared distance under 4), 40 close-range ticks trigger delivery.
            // Moving away keeps deliverTick, so time spent close adds up across approaches.
            if (distSq < 4.0D) {
                this.deliverTick++;
                if (this.deliverTick >= 40) {
                    if (!this.spirit.level().isClientSide) {
                        ItemStack bread = new ItemStack(Items.BREAD, 64);
                        ItemEntity itemEntity = new ItemEntity(this.spirit.level(),
                            this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), bread);
                        // 32767 is the largest short value, so ordinary pickup never becomes
                        // possible.
                        itemEntity.setPickUpDelay(32767);
                        itemEntity.addTag("villager_only_bread");
                        this.spirit.level().addFreshEntity(itemEntity);
                        this.spirit.level().playSound(null, this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(),
                            VillageSpiritMod.SPIRIT_BREAD_DELIVER.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);

                        if (this.spirit.level() instanceof ServerLevel serverLevel) {
                            serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                this.targetVillager.getX(), this.targetVillager.getY() + 1.5D, this.targetVillager.getZ(),
                                15, 0.5D, 0.5D, 0.5D, 0.05D);
                        }

                        int min = VillageSpiritConfig.BREAD_COOLDOWN_MIN.get() * 60 * 20;
                        int max = VillageSpiritConfig.BREAD_COOLDOWN_MAX.get() * 60 * 20;
                        // Cooldown is a random number of ticks between min and max, taken in
                        // either order since the settings screen can save min above max; the
                        // config values are minutes.
                        this.spirit.breadCooldownTicks = Math.min(min, max) + this.spirit.level().random.nextInt(Math.abs(max - min) + 1);
                    }
                    // Clearing the target makes canContinueToUse false, so the goal selector calls
                    // stop on the next check.
                    this.targetVillager = null;
                    this.spirit.setPerformingTask(false);
                }
            } else if (this.spirit.tickCount % 20 == 0) {
                // Out of range, the path is rebuilt once a second, so it follows a walking
                // villager.
                this.spirit.getNavigation().moveTo(this.targetVillager, 1.2D);
            }
        }

        /**
         * Also runs on a timeout or a dead or sleeping target, so the task flag never stays set.
         */
        @Override
        public void stop() {
            this.targetVillager = null;
            this.deliverTick = 0;
            this.spirit.setPerformingTask(false);
        }
    }

    /**
     * Turns dirt back into farmland when it sits among farmland or crops next to water. canUse
     * finds the spot, start flies to 1.5 blocks above it, and tick tills after 20 close ticks,
     * with the same task-flag handoff as the bread goal.
     */
    static class FixFarmlandGoal extends Goal {
        private final VillageSpiritEntity spirit;
        private BlockPos targetPos;
        private int fixTick = 0;
        private int taskTick = 0;

        public FixFarmlandGoal(VillageSpiritEntity spirit) {
            this.spirit = spirit;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Runs every 40 ticks. It shows the spirit before scanning, whether or not a target is
            // found.
            if (this.spirit.tickCount % 40 != 0) return false;

            if (this.spirit.isInvisible()) {
                this.spirit.setInvisible(false);
            }

            // Scans a box of (2·range+1) × 17 × (2·range+1) blocks. For a range of 8, that is 17 ×
            // 17 × 17 = 4913 positions, and it takes the first match in iteration order.
            int range = VillageSpiritConfig.FIX_FARMLAND_RANGE.get();
            BlockPos pos = this.spirit.blockPosition();
            Iterable<BlockPos> checkArea = BlockPos.betweenClosed(pos.offset(-range, -8, -range), pos.offset(range, 8, range));

            for (BlockPos checkPos : checkArea) {
                if (isBrokenFarmland(checkPos)) {
                    this.targetPos = checkPos.immutable();
                    this.spirit.lockVisibilityFor(100);
                    return true;
                }
            }
            return false;
        }

        /**
         * A block qualifies when it is dirt with air or replaceable space above, has water within
         * 4 blocks horizontally and 1 vertically, and has at least 2 of its 4 side neighbours as
         * farmland or crops. A lone dirt patch with one farmland neighbour does not qualify.
         */
        private boolean isBrokenFarmland(BlockPos pos) {
            BlockState state = this.spirit.level().getBlockState(pos);
            if (!state.is(Blocks.DIRT)) return false;
            BlockState above = this.spirit.level().getBlockState(pos.above());
            if (!above.isAir() && !above.canBeReplaced()) return false;

            boolean hasWater = false;
            for (BlockPos waterCheck : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 1, 4))) {
                if (this.spirit.level().getBlockState(waterCheck).is(Blocks.WATER)) {
                    hasWater = true;
                    break;
                }
            }
            if (!hasWater) return false;

            int cardinalMatches = 0;
            BlockPos[] neighbors = { pos.north(), pos.south(), pos.east(), pos.west() };
            for (BlockPos n : neighbors) {
                BlockState s = this.spirit.level().getBlockState(n);
                if (s.is(Blocks.FARMLAND) || s.getBlock() instanceof net.minecraft.world.level.block.CropBlock) {
                    cardinalMatches++;
                }
            }

            return cardinalMatches >= 2;
        }

        @Override
        public boolean canContinueToUse() {
            // Stops early if the block has been changed by anything else before tilling finishes,
            // or once it runs more than 1200 ticks (one minute) without tilling.
            return this.targetPos != null && isBrokenFarmland(this.targetPos) && this.fixTick < 100 && this.taskTick <= 1200;
        }

        /**
         * The path ends 1.5 blocks above the block centre, so the spirit hovers over the block
         * instead of landing on the spot being tilled.
         */
        @Override
        public void start() {
            this.fixTick = 0;
            this.taskTick = 0;
            this.spirit.setPerformingTask(true);
            this.spirit.lockVisibilityFor(200);
            if (this.spirit.isInvisible()) {
                this.spirit.setInvisible(false);
            }
            this.spirit.getNavigation().moveTo(this.targetPos.getX() + 0.5D, this.targetPos.getY() + 1.5D, this.targetPos.getZ() + 0.5D, 2.0D);
        }

        @Override
        public void tick() {
            if (this.targetPos == null) {
                this.spirit.setPerformingTask(false);
                return;
            }
            this.taskTick++;

            this.spirit.getLookControl().setLookAt(this.targetPos.getX() + 0.5D, this.targetPos.getY(), this.targetPos.getZ() + 0.5D);
            double distSq = this.spirit.distanceToSqr(this.targetPos.getX() + 0.5D, this.targetPos.getY() + 1.5D, this.targetPos.getZ() + 0.5D);

            // Within about 1.41 blocks (squared distance under 2) of the hover point, 20 ticks of
            // presence till the dirt.
            if (distSq < 2.0D) {
                this.fixTick++;
                if (this.fixTick >= 20) {
                    this.spirit.level().setBlock(this.targetPos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);

                    if (this.spirit.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            targetPos.getX() + 0.5D, targetPos.getY() + 1.1D, targetPos.getZ() + 0.5D,
                            10, 0.3D, 0.2D, 0.3D, 0.05D);
                    }

                    this.spirit.level().playSound(null, this.targetPos, VillageSpiritMod.SPIRIT_FARMLAND_FIX.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
                    // Clearing the target ends the goal through canContinueToUse, and stop then
                    // resets the counters.
                    this.targetPos = null;
                    this.spirit.setPerformingTask(false);
                }
            } else if (this.spirit.tickCount % 20 == 0) {
                this.spirit.getNavigation().moveTo(this.targetPos.getX() + 0.5D, this.targetPos.getY() + 1.5D, this.targetPos.getZ() + 0.5D, 2.0D);
            }
        }

        @Override
        public void stop() {
            this.targetPos = null;
            this.fixTick = 0;
            this.spirit.setPerformingTask(false);
        }
    }

    /**
     * Pulls the spirit back once it is at least 2 sections from a village, and releases it only
     * when it is within 1 section. The gap keeps the goal from switching on and off at a boundary.
     */
    static class StayNearVillageGoal extends Goal {
        private final VillageSpiritEntity spirit;
        public StayNearVillageGoal(VillageSpiritEntity spirit) {
            this.spirit = spirit;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Checked every 40 ticks. It is always false on the client, which keeps the
            // ServerLevel cast in tick safe.
            if (this.spirit.tickCount % 40 != 0) return false;
            BlockPos pos = this.spirit.blockPosition();
            if (this.spirit.level() instanceof ServerLevel level) {
                return level.sectionsToVillage(SectionPos.of(pos)) >= 2;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            BlockPos pos = this.spirit.blockPosition();
            if (this.spirit.level() instanceof ServerLevel level) {
                return level.sectionsToVillage(SectionPos.of(pos)) >= 1;
            }
            return false;
        }

        @Override
        public void tick() {
            if (this.spirit.tickCount % 20 == 0) {
                ServerLevel level = (ServerLevel) this.spirit.level();
                List<Villager> villagers = level.getEntitiesOfClass(Villager.class, this.spirit.getBoundingBox().inflate(128.0D));
                if (!villagers.isEmpty()) {
                    // Heads 5 blocks above the first villager found within 128 blocks, with the
                    // path refreshed every second. Without a villager in that range, the goal
                    // holds MOVE while doing nothing.
                    Villager target = villagers.get(0);
                    this.spirit.getNavigation().moveTo(target.getX(), target.getY() + 5.0D, target.getZ(), 1.2D);
                }
            }
        }
    }

    /**
     * Removes the speed modifier and the light block on death, then reports the death position to
     * the spawner.
     */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        this.removePanicFlySpeedBoost();
        if (!this.level().isClientSide) {
            if (lastLightPos != null && this.level().getBlockState(lastLightPos).is(Blocks.LIGHT)) {
                this.level().removeBlock(lastLightPos, false);
            }
            VillageSpiritSpawner.markDeath((ServerLevel) this.level(), this.blockPosition());
        }
    }

    /**
     * Runs for every removal reason, including the discard from checkRedundancy, so no light block
     * is left behind.
     */
    @Override
    public void remove(net.minecraft.world.entity.Entity.RemovalReason reason) {
        super.remove(reason);
        this.removePanicFlySpeedBoost();
        if (!this.level().isClientSide && lastLightPos != null) {
            if (this.level().getBlockState(lastLightPos).is(Blocks.LIGHT)) {
                this.level().removeBlock(lastLightPos, false);
            }
        }
    }
}
