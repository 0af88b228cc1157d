// Stand-in for the game's LookControl: turns the mob to face what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        setLookAt(entity.getX(), entity.getEyePosition().y, entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        this.wanted = new Vec3(x, y, z);
    }

    public void setLookAt(double x, double y, double z, float maxYaw, float maxPitch) {
        setLookAt(x, y, z);
    }

    public void tick() {
        if (wanted == null) return;
        Vec3 eye = mob.getEyePosition();
        double dx = wanted.x - eye.x, dy = wanted.y - eye.y, dz = wanted.z - eye.z;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // The mob snaps straight to the wanted angles and the max arguments are ignored, while the
        // game turns it by a limited amount each tick.
        mob.setRot(yaw, pitch);
        wanted = null;
    }
}
