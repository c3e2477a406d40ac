/*
 * Runs a scripted scene: it loads the mod, starts a server, lays a stone floor, has a player plant
 * two seed packets, and adds a zombie that does not move. It then ticks the server 500 times and
 * prints how many peas appeared, the zombie's state, and the suns present at the end. `plantar` is
 * called twice, before the zombie exists and before any tick.
 */
package example;

import java.util.HashSet;
import java.util.Set;
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SolEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

/** Hace la parte del juego: carga la mod, un mundo plano con un jugador, dos plantas y un zombi. */
public final class Ejemplo {

    public static void main(String[] args) {
        StandInLoader.load(Dist.CLIENT);
        MinecraftServer server = StandInLoader.startServer();
        ServerLevel nivel = server.overworld();
        // Lays a 33 by 33 stone square at height 64, from -16 to 16 on both axes, so both planting
        // spots and the zombie at x 8.5 stand on it.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                nivel.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState());
            }
        }
        ServerPlayer jugador = StandInLoader.login(server, "Steve");
        jugador.moveTo(0.5, 65, -3.5, 0, 0);

        System.out.println("Lanzaguisantes en (0,64,0): " + plantar(jugador, new ItemStack(ModEntities.LANZAGUISANTES_ITEM.get()), new BlockPos(0, 64, 0)));
        System.out.println("Girasol en (0,64,3): " + plantar(jugador, new ItemStack(ModEntities.GIRASOL_ITEM.get()), new BlockPos(0, 64, 3)));

        Mob zombi = EntityType.ZOMBIE.create(nivel);
        zombi.moveTo(8.5, 65, 0.5, 90, 0);
        // Without AI the zombie stays at x 8.5, on the same z row as the plant at x 0, and never
        // walks toward or away from it.
        zombi.setNoAi(true);
        nivel.addFreshEntity(zombi);

        // Stores ids rather than a count per tick: each pea is seen on many ticks, and the set
        // keeps it only once, even after it is gone.
        Set<Integer> guisantes = new HashSet<>();
        for (int tick = 1; tick <= 500; tick++) {
            server.tickServer();
            nivel.getEntitiesOfClass(GuisanteEntity.class, jugador.getBoundingBox().inflate(64)).forEach(g -> guisantes.add(g.getId()));
        }
        System.out.println("Guisantes disparados: " + guisantes.size());
        System.out.println("Zombi: " + (zombi.isAlive() ? "vivo con " + zombi.getHealth() + " de vida" : "muerto"));
        // Counts only the suns still present after the last tick, not every sun produced.
        System.out.println("Soles del girasol: " + nivel.getEntitiesOfClass(SolEntity.class, jugador.getBoundingBox().inflate(64)).size());
    }

    private static InteractionResult plantar(ServerPlayer jugador, ItemStack paquete, BlockPos piedra) {
        jugador.setItemInHand(InteractionHand.MAIN_HAND, paquete);
        // Aims at the stone's centre on its upper face, as a click on top of the block would.
        BlockHitResult golpe = new BlockHitResult(Vec3.atCenterOf(piedra), Direction.UP, piedra, false);
        return paquete.getItem().useOn(new UseOnContext(jugador, InteractionHand.MAIN_HAND, golpe));
    }
}
