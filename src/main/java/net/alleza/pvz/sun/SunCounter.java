package net.alleza.pvz.sun;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Acceso a los soles de un jugador vía un objetivo de scoreboard persistente
 * ({@code pvz_soles}), mostrado por defecto en el sidebar.
 *
 * Se mantiene el score en 0-MAX_SOLES.
 */
public final class SunCounter {

    /**
     * Changing this name starts a new, empty objective; existing balances stay under the old name.
     */
    public static final String OBJECTIVE_NAME = "pvz_soles";
    /**
     * Sun value per pickup: SolEntity.mobInteract adds it to the balance.
     */
    public static final int SUN_VALUE = 25;
    public static final int MAX_SOLES = 9999;

    private SunCounter() {
    }

    public static ScoreHolder holder(ServerPlayer player) {
        // Keyed by profile name, not UUID, so a renamed player starts with a separate balance.
        return ScoreHolder.forNameOnly(player.getGameProfile().getName());
    }

    public static Objective getOrCreateObjective(MinecraftServer server) {
        Scoreboard board = server.getScoreboard();
        Objective objetivo = board.getObjective(OBJECTIVE_NAME);
        // Created lazily on first access, so every call path works even before any setup runs.
        if (objetivo == null) {
            objetivo = board.addObjective(
                    OBJECTIVE_NAME,
                    ObjectiveCriteria.DUMMY,
                    Component.literal("Soles"),
                    ObjectiveCriteria.RenderType.INTEGER,
                    true,
                    null
            );
        }
        // Por defecto, lo mostramos en el sidebar derecho si nadie más lo tomó.
        if (board.getDisplayObjective(DisplaySlot.SIDEBAR) == null) {
            board.setDisplayObjective(DisplaySlot.SIDEBAR, objetivo);
        }
        return objetivo;
    }

    public static int get(ServerPlayer player) {
        MinecraftServer server = player.server;
        Objective objetivo = getOrCreateObjective(server);
        // Creates a score entry if missing, so a new player reads 0 rather than failing.
        ScoreAccess acceso = server.getScoreboard().getOrCreatePlayerScore(holder(player), objetivo);
        return acceso.get();
    }

    /**
     * Suma (o resta, si delta es negativo) soles al jugador. Devuelve el nuevo valor,
     * limitado a [0, MAX_SOLES].
     */
    public static int add(ServerPlayer player, int delta) {
        Objective objetivo = getOrCreateObjective(player.server);
        ScoreAccess acceso = player.server.getScoreboard().getOrCreatePlayerScore(holder(player), objetivo);
        // Clamped after adding: 9990 + 25 stores 9999, and 10 - 25 stores 0. The int sum can
        // overflow for very large deltas before clamping.
        int nuevo = Math.min(MAX_SOLES, Math.max(0, acceso.get() + delta));
        acceso.set(nuevo);
        return nuevo;
    }

    /**
     * Intenta cobrar {@code monto} soles. Devuelve true si el saldo era suficiente y se cobró.
     */
    public static boolean spend(ServerPlayer player, int monto) {
        // Balance and charge are read separately; this runs on the server thread, so the two calls
        // are not interleaved with another purchase.
        if (get(player) < monto) {
            return false;
        }
        // Since the balance is at least monto, the result never goes below 0 here, provided monto
        // is not negative.
        add(player, -monto);
        return true;
    }
}
