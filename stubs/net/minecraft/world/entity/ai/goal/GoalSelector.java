// Stand-in for the game's GoalSelector: runs goals by priority, each flag held by one goal at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void tick() {
        for (Entry e : entries) {
            if (e.running && !e.goal.canContinueToUse()) stop(e);
        }
        for (Entry e : entries) {
            if (e.running || !flagsFreeFor(e) || !e.goal.canUse()) continue;
            for (Entry other : entries) {
                // Any overlapping goal is stopped here; the game's selector spares goals that are
                // not interruptable.
                if (other.running && overlaps(other, e)) stop(other);
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : entries) {
            if (e.running) e.goal.tick();
        }
    }

    /** A goal may start when each of its flags is free or held by a goal of a higher priority number. */
    private boolean flagsFreeFor(Entry candidate) {
        for (Entry other : entries) {
            if (other.running && overlaps(other, candidate) && other.priority <= candidate.priority) return false;
        }
        return true;
    }

    private static boolean overlaps(Entry a, Entry b) {
        return a.goal.getFlags().stream().anyMatch(b.goal.getFlags()::contains);
    }

    private static void stop(Entry e) {
        e.running = false;
        e.goal.stop();
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
