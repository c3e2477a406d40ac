// Stand-in for the host (Minecraft/Forge): a lifecycle event whose enqueued work runs on the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {

    /** The stand-in dispatches on the main thread, so the work runs at once (a failure propagates). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
