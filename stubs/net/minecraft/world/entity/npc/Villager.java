// Stand-in for the game's Villager: villager data, sleep, and an inventory.
package net.minecraft.world.entity.npc;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob implements VillagerDataHolder {
    private final SimpleContainer inventory = new SimpleContainer(8);
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private BlockPos sleepingPos;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    public VillagerData getVillagerData() {
        return villagerData;
    }

    @Override
    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /**
     * Only records the bed; the game also sets the sleeping pose and moves the mob onto the bed.
     */
    public void startSleeping(BlockPos bedPos) {
        this.sleepingPos = bedPos;
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    /** The pick-up animation; nothing is drawn here. */
    public void take(Entity entity, int amount) {
    }
}
