// Stand-in for the game's MoveControl: moves the mob straight at its wanted position, at speed times its movement speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    private double wantedX, wantedY, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.hasWanted = true;
    }

    public boolean hasWanted() {
        return hasWanted;
    }

    protected Attribute speedAttribute() {
        return Attributes.MOVEMENT_SPEED;
    }

    /** Sets this tick's motion toward the wanted position; arriving clears it. */
    public void tick() {
        if (!hasWanted) return;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speedModifier * mob.getAttributeValue(speedAttribute());
        if (distance <= step) {
            hasWanted = false;
            // Arrival snaps the mob into place; the game's MoveControl only steers, never
            // teleports.
            mob.setPos(wantedX, wantedY, wantedZ);
            mob.setDeltaMovement(Vec3.ZERO);
        } else {
            mob.setDeltaMovement(new Vec3(dx, dy, dz).scale(step / distance));
        }
    }
}
