// Stand-in for FML's FMLCommonSetupEvent: setup work, some of it queued to run after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    /**
     * Returns nothing; FML's enqueueWork returns a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        queued.add(work);
    }

    /** Runs the queued work once the event has been dispatched. */
    public void runQueuedWork() {
        queued.forEach(Runnable::run);
    }
}
