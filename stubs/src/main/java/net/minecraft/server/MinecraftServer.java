// Stand-in for the host (Minecraft/Forge): a server with one overworld; ticks it, then runs its post-tick listeners.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final Scoreboard scoreboard = new Scoreboard();
    private final List<Runnable> tickListeners = new ArrayList<>();

    public MinecraftServer() { this(0L); }

    public MinecraftServer(long seed) { overworld = new ServerLevel(seed); }

    public ServerLevel overworld() { return overworld; }

    /**
     * Only the overworld here; the game also lists the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public Scoreboard getScoreboard() { return scoreboard; }

    /** Runs after every server tick. */
    public void addTickListener(Runnable listener) { tickListeners.add(listener); }

    public void tickServer() {
        for (ServerLevel level : getAllLevels()) level.tick();
        for (Runnable listener : List.copyOf(tickListeners)) listener.run();
    }
}
