/*
 * A vex that a village spirit summons to defend its village. It is kept from natural despawning
 * but removes itself once its tick count passes 700. A charge goal attacks the current target, and
 * a wander goal fills idle time. Targets come from retaliation or from the owner's judgement of
 * which nearby entities are attacking the village. equipDefaultWeapon gives it a sword and an
 * opening delay that the charge goal waits out while aiStep counts it down. The owner must be set
 * through setOwner, or the owner-based targeting never runs.
 */
package com.calretix.villagespirit;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpiritVexEntity extends Vex {
    @Nullable
    private VillageSpiritEntity owner;
    /**
     * Ticks left before a charge may start; aiStep lowers it by one per tick, and the charge goal
     * refuses to start while it is above zero.
     */
    private int attackDelay = 0;

    public SpiritVexEntity(EntityType<? extends Vex> type, Level world) {
        super(type, world);
        // Persistence stops natural despawning, so the vex's life is bounded only by the tickCount
        // check in aiStep or by death.
        this.setPersistenceRequired();
    }

    /**
     * Until this is called, owner stays null and SpiritVexCopyOwnerTargetGoal.canUse always
     * returns false.
     */
    public void setOwner(VillageSpiritEntity owner) {
        this.owner = owner;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals share a flag: charge (4) and wander (8) both claim MOVE, so
        // a ready charge takes over from wandering.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(4, new SpiritVexChargeAttackGoal());
        this.goalSelector.addGoal(8, new SpiritVexRandomMoveGoal());
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 3.0F, 1.0F));
        this.goalSelector.addGoal(10, new LookAtPlayerGoal(this, Mob.class, 8.0F));
        // Retaliation at priority 1 outranks copying the owner's target at 2, since both claim the
        // TARGET flag.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new SpiritVexCopyOwnerTargetGoal(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // At 20 ticks per second, the 40 set by equipDefaultWeapon expires after 2 seconds.
        if (this.attackDelay > 0) {
            this.attackDelay--;
        }
        // Vex live for 35 seconds
        if (this.tickCount > 700) {
            // Removal happens on the first tick with tickCount above 700, whatever the vex's
            // target or owner state.
            this.discard();
        }
    }

    public void equipDefaultWeapon() {
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // A drop chance of zero keeps the summoned sword from being left behind when the vex dies.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        this.attackDelay = 40; // 2 seconds delay before attack
    }

    class SpiritVexChargeAttackGoal extends Goal {
        public SpiritVexChargeAttackGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean canUse() {
            LivingEntity target = SpiritVexEntity.this.getTarget();
            // A new charge starts only when the move control has no pending destination, so it
            // never cuts into a charge or wander already in flight.
            if (target != null && target.isAlive() && !SpiritVexEntity.this.getMoveControl().hasWanted()) {
                if (SpiritVexEntity.this.attackDelay > 0) return false;
                // The random roll against reducedTickDelay(7) throttles charges, so one does not
                // start on every eligible tick.
                return SpiritVexEntity.this.getRandom().nextInt(this.reducedTickDelay(7)) == 0;
            }
            return false;
        }

        public boolean canContinueToUse() {
            // The goal ends when the destination is reached, when the target dies or is lost, or
            // when tick clears the charging flag after a hit.
            return SpiritVexEntity.this.getMoveControl().hasWanted() && SpiritVexEntity.this.isCharging() && SpiritVexEntity.this.getTarget() != null && SpiritVexEntity.this.getTarget().isAlive();
        }

        public void start() {
            LivingEntity livingEntity = SpiritVexEntity.this.getTarget();
            if (livingEntity != null) {
                Vec3 vec3 = livingEntity.getEyePosition();
                // The charge aims at the target's eye height at speed 1.0, four times the wander
                // speed.
                SpiritVexEntity.this.moveControl.setWantedPosition(vec3.x, vec3.y, vec3.z, 1.0);
                SpiritVexEntity.this.setIsCharging(true);
                SpiritVexEntity.this.playSound(SoundEvents.VEX_CHARGE, 1.0F, 1.0F);
            }
        }

        public void stop() {
            SpiritVexEntity.this.setIsCharging(false);
        }

        public void tick() {
            LivingEntity livingEntity = SpiritVexEntity.this.getTarget();
            if (livingEntity != null) {
                // Inflating the vex's box by 0.5 on each side lets a near miss count as contact;
                // clearing the charging flag then ends the goal through canContinueToUse.
                if (SpiritVexEntity.this.getBoundingBox().inflate(0.5).intersects(livingEntity.getBoundingBox())) {
                    SpiritVexEntity.this.doHurtTarget(livingEntity);
                    SpiritVexEntity.this.setIsCharging(false);
                } else {
                    double distSq = SpiritVexEntity.this.distanceToSqr(livingEntity);
                    // 9.0 is 3 blocks squared, so only within 3 blocks is the destination re-aimed
                    // at the target's current eyes; farther away the vex keeps flying to the point
                    // chosen in start.
                    if (distSq < 9.0) {
                        Vec3 vec3 = livingEntity.getEyePosition();
                        SpiritVexEntity.this.moveControl.setWantedPosition(vec3.x, vec3.y, vec3.z, 1.0);
                    }
                }
            }
        }
    }

    class SpiritVexRandomMoveGoal extends Goal {
        public SpiritVexRandomMoveGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean canUse() {
            // Wandering starts only when nothing else has set a destination, and canContinueToUse
            // returns false, so each start gets a single tick.
            return !SpiritVexEntity.this.getMoveControl().hasWanted() && SpiritVexEntity.this.getRandom().nextInt(this.reducedTickDelay(7)) == 0;
        }

        public boolean canContinueToUse() {
            return false;
        }

        public void tick() {
            BlockPos blockPos = SpiritVexEntity.this.blockPosition();
            for (int i = 0; i < 3; ++i) {
                // Offsets run from -7 to 7 on x and z and from -5 to 5 on y; after three non-empty
                // picks nothing is set and the goal may try again later.
                BlockPos wanderPos = blockPos.offset(SpiritVexEntity.this.getRandom().nextInt(15) - 7, SpiritVexEntity.this.getRandom().nextInt(11) - 5, SpiritVexEntity.this.getRandom().nextInt(15) - 7);
                if (SpiritVexEntity.this.level().isEmptyBlock(wanderPos)) {
                    // The vex aims at the block centre at speed 0.25, a slow drift compared with
                    // the charge.
                    SpiritVexEntity.this.moveControl.setWantedPosition(wanderPos.getX() + 0.5, wanderPos.getY() + 0.5, wanderPos.getZ() + 0.5, 0.25);
                    // The vex looks along its wander path only without a target, so it keeps
                    // facing whatever it is fighting.
                    if (SpiritVexEntity.this.getTarget() == null) {
                        SpiritVexEntity.this.getLookControl().setLookAt(wanderPos.getX() + 0.5, wanderPos.getY() + 0.5, wanderPos.getZ() + 0.5, 180.0F, 20.0F);
                    }
                    break;
                }
            }
        }
    }

    class SpiritVexCopyOwnerTargetGoal extends Goal {
        private final SpiritVexEntity vex;

        public SpiritVexCopyOwnerTargetGoal(SpiritVexEntity vex) {
            this.vex = vex;
            // The TARGET flag makes this goal yield to HurtByTargetGoal, which holds the same flag
            // at a higher priority.
            this.setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        public boolean canUse() {
            // It runs only when the vex has no target, so a target from retaliation is never
            // replaced.
            return vex.owner != null && vex.owner.isAlive() && vex.getTarget() == null;
        }

        public void tick() {
            if (vex.owner != null) {
                // Target the first nearby entity the owner considers a threat to the village
                for (LivingEntity living : vex.level().getEntitiesOfClass(LivingEntity.class, vex.getBoundingBox().inflate(16.0))) {
                    // The owner decides what counts as a threat; the first match in the list order
                    // returned for a 16-block inflated box wins.
                    if (vex.owner.isAttackingVillage(living)) {
                        vex.setTarget(living);
                        return;
                    }
                }
            }
        }
    }
}
