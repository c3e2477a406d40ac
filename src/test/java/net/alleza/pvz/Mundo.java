package net.alleza.pvz;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

/** Mundo de prueba: la mod cargada como la carga el juego, suelo de piedra en y=64 (±20) y un jugador en supervivencia. */
public final class Mundo {
    public final MinecraftServer server;
    public final ServerLevel nivel;
    public final ServerPlayer jugador;

    public Mundo() {
        // Loading runs before the server starts, so the server is created with the mod already
        // loaded.
        StandInLoader.load(Dist.CLIENT);
        server = StandInLoader.startServer();
        nivel = server.overworld();
        // Both loops run from -20 to 20 inclusive, giving 41 × 41 = 1681 stone blocks whose top
        // face is at y=65, the height at which tests place entities.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                nivel.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState());
            }
        }
        jugador = StandInLoader.login(server, "Steve");
        // The player starts near the floor's north edge at z=-18.5, so tests can measure distances
        // from here (a plant at z=18.5 is 37 blocks away).
        jugador.moveTo(0.5, 65, -18.5, 0, 0);
    }

    /**
     * Each iteration is one server tick; n of zero or less runs none.
     */
    public void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    /** El jugador usa el objeto (en la mano principal) sobre una cara de un bloque. */
    public InteractionResult usar(ItemStack stack, BlockPos pos, Direction cara) {
        jugador.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is aimed at the block's centre with inside set to false, and useOn is called on
        // the item directly, so the result is the item's own answer rather than the player's whole
        // interaction path.
        BlockHitResult golpe = new BlockHitResult(Vec3.atCenterOf(pos), cara, pos, false);
        return stack.getItem().useOn(new UseOnContext(jugador, InteractionHand.MAIN_HAND, golpe));
    }

    public <T extends Entity> T poner(EntityType<T> tipo, double x, double y, double z) {
        T e = tipo.create(nivel);
        e.moveTo(x, y, z, 0, 0);
        nivel.addFreshEntity(e);
        return e;
    }

    /** Un zombi sin IA (no se mueve ni ataca): un blanco quieto. */
    public Mob zombiQuieto(double x, double y, double z) {
        Mob zombi = EntityType.ZOMBIE.create(nivel);
        // AI is switched off before the zombie joins the level.
        zombi.setNoAi(true);
        zombi.moveTo(x, y, z, 0, 0);
        nivel.addFreshEntity(zombi);
        return zombi;
    }

    public <T extends Entity> List<T> todos(Class<T> tipo) {
        // The box spans -200 to 200 in x and z and -64 to 320 in y, which covers the whole floor
        // and entities dropped from high up, such as y=120.
        return nivel.getEntitiesOfClass(tipo, new AABB(-200, -64, -200, 200, 320, 200));
    }
}
