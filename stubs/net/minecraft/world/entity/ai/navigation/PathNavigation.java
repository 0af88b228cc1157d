// Stand-in for the game's PathNavigation: follows a straight path through the move control.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** How close counts as there. */
    private static final double REACHED_SQR = 0.01D;
    protected final Mob mob;
    private Path path;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * Straight line, accuracy ignored; the game searches for a real path.
     */
    public Path createPath(Entity entity, int accuracy) {
        return new Path(entity.position());
    }

    /**
     * Always true here; the game returns false when no path exists.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        this.path = new Path(new Vec3(x, y, z));
        this.speed = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean isDone() {
        return path == null;
    }

    public void tick() {
        if (path == null) return;
        Vec3 t = path.target();
        if (mob.distanceToSqr(t.x, t.y, t.z) < REACHED_SQR) {
            path = null;
        } else {
            mob.getMoveControl().setWantedPosition(t.x, t.y, t.z, speed);
        }
    }
}
