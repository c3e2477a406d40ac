/*
 * Tests sowing with seed packets and upkeep of planted plants: centering, falling, turning back
 * into a packet in water, and dying plants doing nothing. It also times the shooters, the
 * sunflower and the cherry bomb, and checks how the nut looks on the client. The helper
 * apariciones ticks the world and records the tick on which each new entity of a class first
 * appears. Its vistos set persists across calls, so a test can lay out an exact firing schedule
 * split over several calls.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.alleza.pvz.client.model.NuezLightModel;
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SolEntity;
import net.alleza.pvz.entity.pvz1.GatlingPeaEntity;
import net.alleza.pvz.entity.pvz1.GirasolEntity;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;
import net.alleza.pvz.entity.pvz1.NuezEntity;
import net.alleza.pvz.entity.pvz1.PetacerezaEntity;
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CountingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.Test;

/** Plantas de PvZ1: siembra, mantenimiento, tiradores, girasol, petacereza y nuez. */
class PlantasTest {
    private final Mundo mundo = new Mundo();
    /**
     * Ids already reported by apariciones. Because the set survives between calls, an entity seen
     * in one call is never reported again, while tick numbering restarts at 1 on each call.
     */
    private final Set<Integer> vistos = new HashSet<>();

    private InteractionResult plantar(ItemStack sobre, int x, int z, Direction cara) {
        // Always aims at the block at y=64, so plants on a solid block end up at y=65.
        return mundo.usar(sobre, new BlockPos(x, 64, z), cara);
    }

    /** Ticks (desde 1) de esta tanda en los que aparece cada entidad aún no vista de la clase dada. */
    private <T extends Entity> List<Integer> apariciones(Class<T> tipo, int ticks) {
        List<Integer> out = new ArrayList<>();
        for (int t = 1; t <= ticks; t++) {
            mundo.ticks(1);
            for (T e : mundo.todos(tipo)) {
                // Set.add returns false for a known id, so only entities new in this tick are
                // recorded.
                if (vistos.add(e.getId())) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    private void matar(LivingEntity e) {
        // 1000 generic damage kills every mob these tests put it on.
        e.hurt(mundo.nivel.damageSources().generic(), 1000F);
    }

    private List<Item> objetosSueltos() {
        return mundo.todos(ItemEntity.class).stream().map(i -> i.getItem().getItem()).toList();
    }

    @Test
    void elSobreSiembraLaPlantaEnElCentroDelBloque() {
        ItemStack sobre = new ItemStack(ModEntities.LANZAGUISANTES_ITEM.get(), 2);
        // The player's yaw of 37 must be copied into the plant's rotation.
        mundo.jugador.setYRot(37F);
        assertEquals(InteractionResult.CONSUME, plantar(sobre, 0, 0, Direction.UP));
        LanzaguisantesEntity planta = mundo.todos(LanzaguisantesEntity.class).get(0);
        assertEquals(List.of(0.5, 65.0, 0.5, 37.0), List.of(planta.getX(), planta.getY(), planta.getZ(), (double) planta.getYRot()));
        assertEquals(1, sobre.getCount());
        // The spot is now taken, so planting again fails and leaves the stack at 1.
        assertEquals(InteractionResult.FAIL, plantar(sobre, 0, 0, Direction.UP));
        assertEquals(1, sobre.getCount());
        assertEquals(1, mundo.todos(LanzaguisantesEntity.class).size());
    }

    @Test
    void elSobreFallaSinUnSitioValidoYNoGastaNada() {
        ItemStack sobre = new ItemStack(ModEntities.LANZAGUISANTES_ITEM.get(), 16);
        mundo.nivel.setBlockAndUpdate(new BlockPos(2, 64, 0), Blocks.STONE_SLAB.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(4, 64, 0), Blocks.WATER.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(6, 65, 0), Blocks.STONE.defaultBlockState());
        mundo.poner(ModEntities.PETACEREZA.get(), 8.5, 65, 0.5);
        mundo.poner(ModEntities.NUEZ.get(), 10.5, 65, 0.5);
        // A one-element array lets the event listener read a flag the test changes later, since a
        // lambda can only capture effectively final locals.
        boolean[] rechazar = {true};
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (e.getLevel() == mundo.nivel && rechazar[0] && e.getEntity() instanceof LanzaguisantesEntity) {
                e.setCanceled(true);
            }
        });
        assertEquals(InteractionResult.FAIL, plantar(sobre, 0, 0, Direction.NORTH)); // cara lateral
        assertEquals(InteractionResult.FAIL, plantar(sobre, 2, 0, Direction.UP)); // losa: cara no firme
        assertEquals(InteractionResult.FAIL, plantar(sobre, 4, 0, Direction.UP)); // agua quieta sin nenúfar
        assertEquals(InteractionResult.FAIL, plantar(sobre, 6, 0, Direction.UP)); // choca con un bloque
        assertEquals(InteractionResult.FAIL, plantar(sobre, 8, 0, Direction.UP)); // petacereza en la casilla
        assertEquals(InteractionResult.FAIL, plantar(sobre, 10, 0, Direction.UP)); // nuez en la casilla
        // While the flag is set, the listener cancels the Lanzaguisantes joining the level, and
        // the packet must report failure.
        assertEquals(InteractionResult.FAIL, plantar(sobre, 12, 0, Direction.UP)); // el alta la rechaza
        rechazar[0] = false;
        // With the border 20 wide, x=12 lies outside it. The border goes back to 1000 before the
        // next check.
        mundo.nivel.getWorldBorder().setSize(20);
        assertEquals(InteractionResult.FAIL, plantar(sobre, 12, 0, Direction.UP)); // fuera del borde
        mundo.nivel.getWorldBorder().setSize(1000);
        mundo.jugador.getAbilities().mayBuild = false;
        assertEquals(InteractionResult.FAIL, plantar(sobre, 12, 0, Direction.UP)); // sin permiso
        mundo.jugador.getAbilities().mayBuild = true;
        // None of the nine refusals used up a packet.
        assertEquals(16, sobre.getCount());
        assertTrue(mundo.todos(LanzaguisantesEntity.class).isEmpty());
        // Con un nenúfar el agua sí vale: el nenúfar no ocupa la casilla y la planta va 0.12 sobre él.
        Entity nenufar = mundo.poner(ModEntities.NENUFAR.get(), 4.5, 64.93, 0.5);
        // The target block (4, 64, 0) is the water itself, and the lily pad floating in it now
        // lets planting succeed.
        assertEquals(InteractionResult.CONSUME, plantar(sobre, 4, 0, Direction.UP));
        assertEquals(nenufar.getY() + 0.12, mundo.todos(LanzaguisantesEntity.class).get(0).getY(), 1e-9);
        assertEquals(15, sobre.getCount());
    }

    @Test
    void laPlantaSeCentraCaeSinApoyoYEnAguaVuelveASobre() {
        // The plant is spawned off-center at x 0.8 and z 0.3.
        LanzaguisantesEntity planta = mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.8, 65, 0.3);
        // The block under the plant is removed, and the next solid block down is stone at y 62.
        mundo.nivel.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.AIR.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(0, 62, 0), Blocks.STONE.defaultBlockState());
        mundo.ticks(20);
        // Twenty ticks later the plant is centered at 0.5 and resting on the stone's top at 63.0.
        assertEquals(List.of(0.5, 63.0, 0.5), List.of(planta.getX(), planta.getY(), planta.getZ()));
        // Water is placed in the block the plant now stands in.
        mundo.nivel.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.WATER.defaultBlockState());
        mundo.ticks(1);
        assertFalse(planta.isAlive());
        // One tick later the plant is gone and exactly its own packet lies on the ground.
        assertEquals(List.of(ModEntities.LANZAGUISANTES_ITEM.get()), objetosSueltos());
    }

    @Test
    void enAguaElGirasolYLaPetacerezaVuelvenASobreSinExplotar() {
        mundo.nivel.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.WATER.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(4, 65, 0), Blocks.WATER.defaultBlockState());
        mundo.poner(ModEntities.GIRASOL.get(), 0.5, 65, 0.5);
        mundo.poner(ModEntities.PETACEREZA.get(), 4.5, 65, 0.5);
        // This zombie stands one block from the cherry bomb, and its full health afterwards shows
        // there was no blast.
        Mob zombi = mundo.zombiQuieto(5.5, 65, 0.5);
        mundo.ticks(40);
        assertEquals(List.of(ModEntities.GIRASOL_ITEM.get(), ModEntities.PETACEREZA_ITEM.get()), objetosSueltos());
        assertTrue(mundo.todos(PetacerezaEntity.class).isEmpty());
        assertEquals(20F, zombi.getHealth());
    }

    @Test
    void noDisparaAUnBlancoJustoEncimaNiAUnoDemasiadoAlto() {
        mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.5, 65, 0.5);
        // A zombie straight above the plant draws no pea in 40 ticks.
        Mob encima = mundo.zombiQuieto(0.5, 66, 0.5);
        assertEquals(List.of(), apariciones(GuisanteEntity.class, 40));
        encima.discard();
        // A zombie 5 blocks ahead but half a block higher than the first also draws no pea.
        mundo.zombiQuieto(5.5, 66.5, 0.5);
        assertEquals(List.of(), apariciones(GuisanteEntity.class, 40));
    }

    @Test
    void lasPlantasMoribundasNoAtacanNiProducen() {
        // A shooter killed on placement fires nothing, even with a zombie 8 blocks along +Z.
        matar(mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.5, 65, 0.5));
        mundo.zombiQuieto(0.5, 65, 8.5);
        assertEquals(List.of(), apariciones(GuisanteEntity.class, 15));
        mundo.ticks(10);
        RepetidoraEntity repetidora = mundo.poner(ModEntities.REPETIDORA.get(), 0.5, 65, 0.5);
        // A fresh repeater fires its first pea on the first tick.
        assertEquals(List.of(1), apariciones(GuisanteEntity.class, 1));
        matar(repetidora);
        // By the schedule of the next test, the second pea would come 6 ticks after the first. It
        // does not appear once the repeater is dead.
        assertEquals(List.of(), apariciones(GuisanteEntity.class, 10)); // el segundo guisante no sale
        // The sunflower is spawned away from the zombie, at x 6.5 and z -6.5.
        GirasolEntity girasol = mundo.poner(ModEntities.GIRASOL.get(), 6.5, 65, -6.5);
        mundo.ticks(410); // el aviso de producir ya salió; el sol saldría en el tick 423
        matar(girasol);
        // The sunflower dies after 410 ticks, and no sun appears in the next 20, which span tick
        // 423.
        assertEquals(List.of(), apariciones(SolEntity.class, 20));
    }

    @Test
    void elLanzaguisantesDisparaCadaTreintaTicks() {
        mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.5, 65, 0.5);
        Mob zombi = mundo.zombiQuieto(10.5, 65, 0.5);
        // The first pea appears on tick 4.
        assertEquals(List.of(4), apariciones(GuisanteEntity.class, 4));
        GuisanteEntity guisante = mundo.todos(GuisanteEntity.class).get(0);
        // The zombie stands along +X, so the pea moves 0.4 per tick along x.
        assertEquals(0.4, guisante.getDeltaMovement().x, 1e-6);
        assertEquals(List.of(1.2, 65.65), List.of(guisante.getX(), guisante.getY()));
        // tick numbering restarts, so [30] means the next pea appears 30 ticks after the first.
        assertEquals(List.of(30), apariciones(GuisanteEntity.class, 30));
        assertFalse(guisante.isAlive());
        // 20 - 1.92 = 18.08, the same health as the 2-damage hit in the ice-pea test.
        assertEquals(20F - 1.92F, zombi.getHealth(), 1e-4); // 2 de daño menos la armadura del zombi
    }

    @Test
    void elGuisanteAtraviesaHipnotizadosYHeroes() {
        mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.5, 65, 0.5);
        Mob hipnotizado = mundo.zombiQuieto(0.5, 65, 4.5);
        // Hypnosis is set here by writing the tag straight into the persistent data rather than by
        // calling Hipnosis.aplicar.
        hipnotizado.getPersistentData().putBoolean(Hipnosis.TAG_HIPNOTIZADO, true);
        Mob heroe = mundo.poner(ModEntities.VELOCIRABANO.get(), 0.5, 65, 7.5);
        heroe.setNoAi(true);
        Mob zombi = mundo.zombiQuieto(0.5, 65, 12.5);
        mundo.ticks(40);
        // The hypnotized zombie keeps 20 health and the hero keeps 50. Neither was hit by a pea
        // passing through.
        assertEquals(List.of(20F, 50F), List.of(hipnotizado.getHealth(), heroe.getHealth()));
        assertEquals(20F - 1.92F, zombi.getHealth(), 1e-4);
    }

    @Test
    void laRepetidoraDisparaDosGuisantesSeparadosSeisTicks() {
        mundo.poner(ModEntities.REPETIDORA.get(), 0.5, 65, 0.5);
        Mob zombi = mundo.zombiQuieto(0.5, 65, 10.5);
        // Each pair comes 6 ticks apart, and pairs repeat every 30 ticks: 1, 7, then 31, 37.
        assertEquals(List.of(1, 7, 31, 37), apariciones(GuisanteEntity.class, 40));
        // El segundo guisante llega dentro de la espera de daño del zombi (10 ticks) y no resta vida.
        assertEquals(20F - 1.92F, zombi.getHealth(), 1e-4);
    }

    @Test
    void laAmetralladoraDisparaRachasDeCuatroYSuSobreNoSiembra() {
        mundo.poner(ModEntities.GATLING.get(), 0.5, 65, 0.5);
        mundo.zombiQuieto(0.5, 65, 10.5);
        // Four peas 5 ticks apart at 1, 6, 11 and 16, and the next burst starts at 41, 40 ticks
        // after the first.
        assertEquals(List.of(1, 6, 11, 16, 41), apariciones(GuisanteEntity.class, 41));
        ItemStack sobre = new ItemStack(ModEntities.GATLING_ITEM.get(), 3);
        // Planting a Gatling packet on open ground fails and leaves the stack of 3 unchanged.
        assertEquals(InteractionResult.FAIL, plantar(sobre, 5, 5, Direction.UP));
        assertEquals(3, sobre.getCount());
        assertEquals(1, mundo.todos(GatlingPeaEntity.class).size());
    }

    @Test
    void elGirasolDaUnSolCadaCuatrocientosTicks() {
        mundo.poner(ModEntities.GIRASOL.get(), 0.5, 65, 0.5);
        // The first sun comes at tick 423 and the next 400 ticks later, at 823.
        assertEquals(List.of(423, 823), apariciones(SolEntity.class, 830));
    }

    @Test
    void laPetacerezaMataAlZombiCercanoAlTickTreinta() {
        mundo.poner(ModEntities.PETACEREZA.get(), 0.5, 65, 0.5);
        Mob cerca = mundo.zombiQuieto(1.5, 65, 0.5);
        // The corner zombie is √(2²+2²) ≈ 2.83 blocks from the bomb's center, beyond the 1.5
        // radius.
        Mob esquina = mundo.zombiQuieto(2.5, 65, 2.5); // dentro de la caja, fuera del radio 1.5
        mundo.ticks(29);
        assertTrue(cerca.isAlive());
        mundo.ticks(1);
        // The zombie one block away is alive after 29 ticks and dying on tick 30. By then the bomb
        // has removed itself.
        assertTrue(cerca.isDeadOrDying());
        assertTrue(mundo.todos(PetacerezaEntity.class).isEmpty());
        assertEquals(20F, esquina.getHealth());
    }

    @Test
    void laNuezCambiaDeModeloYAvisaDelGolpe() {
        NuezEntity nuez = mundo.poner(ModEntities.NUEZ.get(), 0.5, 65, 0.5);
        // Health 40 is enough for the server to report damage state 1 after one tick.
        nuez.setHealth(40F);
        mundo.ticks(1);
        assertEquals(1, nuez.estadoDanio());
        // The client copy is looked up by the server entity's id, because rendering and animations
        // happen on that copy.
        NuezEntity copia = (NuezEntity) Minecraft.getInstance().level.getEntity(nuez.getId());
        CountingBufferSource buffer = new CountingBufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(copia, 0F, new PoseStack(), buffer, 0xF000F0);
        ResourceLocation luz = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/nuez_light.png");
        // Only the nuez_light texture is used, with the entityCutoutNoCull render type, and it
        // draws vertices.
        assertEquals(Set.of(RenderType.entityCutoutNoCull(luz)), buffer.vertexCounts.keySet());
        assertTrue(buffer.totalVertices() > 0);
        assertInstanceOf(NuezLightModel.class,
                ((LivingEntityRenderer<?, ?>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(copia)).getModel());
        nuez.hurt(mundo.nivel.damageSources().generic(), 1F);
        // The newest recorded event after a 1-damage hit is HURT_EVENT.
        assertEquals(NuezEntity.HURT_EVENT, mundo.nivel.entityEvents.get(mundo.nivel.entityEvents.size() - 1).event());
        // The client copy has already started its hurt animation when hurt returns.
        assertTrue(copia.hurtAnimationState.isStarted());
        // The event list is cleared, so the next check only sees events from the killing blow.
        mundo.nivel.entityEvents.clear();
        matar(nuez);
        // A lethal hit sends no HURT_EVENT.
        assertTrue(mundo.nivel.entityEvents.stream().noneMatch(e -> e.event() == NuezEntity.HURT_EVENT));
    }
}
