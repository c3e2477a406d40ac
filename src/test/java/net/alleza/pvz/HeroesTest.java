/*
 * Tests pvz2 and pvz3 plants and the heroes by driving a fresh Mundo tick by tick. Each test
 * plants from an item stack, spawns still zombies with set health and steps until an entity event
 * or condition occurs. It then checks health against expected damage, effect amplifiers, spawned
 * entities and exact tick delays. The helpers share the one Mundo: plantar asserts the placement
 * result, eventos counts recorded entity events, hasta advances and reports elapsed ticks, and
 * contraZombi gives the expected loss so damage can be compared with a 1e-4 tolerance.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;
import net.alleza.pvz.entity.CascaraBananaEntity;
import net.alleza.pvz.entity.GuisanteGrandeEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.OndaEntity;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.LimapleurodonEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.heroes.SombraVerdeEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;
import net.alleza.pvz.entity.pvz3.LechugaEntity;
import net.alleza.pvz.entity.pvz3.PuaHieloEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Plantas pvz2/pvz3 y héroes: puñetazos, onda, lengua, púas, clones, cáscara, guisante grande, frijoles y latigazo. */
class HeroesTest {
    private final Mundo mundo = new Mundo();

    /** Vida que pierde un zombi (2 de armadura) con un golpe de d. */
    private static float contraZombi(float d) {
        // Armour term is max(0.4, 2 − d/2) out of 25. For d = 4 it is 0.4, giving 4 × 0.984 =
        // 3.936. For d = 8 the loss is 7.872, for d = 10 it is 9.84 and for d = 20 it is 19.68.
        return d * (1F - Math.max(0.4F, 2F - d / 2F) / 25F);
    }

    private <T extends Entity> T plantar(RegistryObject<Item> paquete, int x, int z, Class<T> tipo) {
        // Uses the top face of the block at y 64 and fails the test unless the item returns
        // CONSUME.
        assertEquals(InteractionResult.CONSUME, mundo.usar(new ItemStack(paquete.get()), new BlockPos(x, 64, z), Direction.UP));
        // Picks the entity whose block is the one just planted on, so earlier plants of the same
        // class are skipped.
        return mundo.todos(tipo).stream().filter(e -> e.blockPosition().equals(new BlockPos(x, 65, z))).findFirst().orElseThrow();
    }

    private long eventos(Entity e, int evento) {
        // Counts events that the level recorded for that exact entity and event byte since the
        // test began.
        return mundo.nivel.entityEvents.stream().filter(b -> b.entity() == e && b.event() == evento).count();
    }

    /** Avanza hasta que se cumple la condición; devuelve los ticks que tardó. */
    private int hasta(BooleanSupplier condicion, int max) {
        // Starts at 1, so a condition met after the first tick returns 1. The check runs after
        // each tick.
        for (int t = 1; t <= max; t++) {
            mundo.ticks(1);
            if (condicion.getAsBoolean()) {
                return t;
            }
        }
        throw new AssertionError("no ocurrió en " + max + " ticks");
    }

    private Mob zombi(double x, double z, float vida) {
        Mob zombi = mundo.zombiQuieto(x, 65, z);
        // Sets current health only; max health stays the zombie's default.
        zombi.setHealth(vida);
        return zombi;
    }

    private Mob hipnotizado(double x, double z) {
        Mob zombi = mundo.zombiQuieto(x, 65, z);
        Hipnosis.aplicar((Monster) zombi, null);
        return zombi;
    }

    private static int lentitud(Mob mob) {
        // Returns −1 without slowness, otherwise the amplifier, so level II reads as 1.
        return mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN) == null ? -1 : mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier();
    }

    @Test
    void elBonkChoiPegaSuComboYRemata() {
        BonkChoiEntity bonk = plantar(ModEntities.BONKCHOI_ITEM, 0, 0, BonkChoiEntity.class);
        Mob zombi = zombi(2.5, 0.5, 20F);
        // Event 4 marks the start of the combo; the checks below count ticks from that tick.
        hasta(() -> eventos(bonk, 4) == 1, 60);
        // El temporizador del puño ya corre en el tick del golpe: el primero llega a +3.
        mundo.ticks(2);
        assertEquals(20F, zombi.getHealth());
        mundo.ticks(1);
        // One punch of 4 leaves 20 − 3.936 = 16.064.
        assertEquals(20F - contraZombi(4), zombi.getHealth(), 1e-4);
        // El segundo puño (+9) llega 6 ticks después con el mismo daño: el zombi aún lo ignora.
        mundo.ticks(6);
        assertEquals(20F - contraZombi(4), zombi.getHealth(), 1e-4);
        zombi.setHealth(3F);
        // Event 5 is awaited before timing the finishing blow, which lands on the 16th tick after
        // it.
        hasta(() -> eventos(bonk, 5) == 1, 60);
        mundo.ticks(15);
        assertTrue(zombi.isAlive());
        mundo.ticks(1);
        assertFalse(zombi.isAlive());
    }

    @Test
    void elBonkChoiNoPegaLejosYCortaElComboSiElBlancoSeAleja() {
        BonkChoiEntity bonk = plantar(ModEntities.BONKCHOI_ITEM, 0, 0, BonkChoiEntity.class);
        Mob zombi = zombi(3.7, 0.5, 20F);
        // At 3.7 the zombie is 3.2 blocks from the plant's centre, so no hit is made and no event
        // 4 is sent.
        assertFalse(bonk.doHurtTarget(zombi));
        assertEquals(0, eventos(bonk, 4));
        zombi.moveTo(2.5, 65, 0.5, 0, 0);
        // At 2.5 the distance is 2 blocks and the attack starts.
        assertTrue(bonk.doHurtTarget(zombi));
        zombi.moveTo(4.5, 65, 0.5, 0, 0);
        // Once the target is 4 blocks away, none of the pending punches in these 12 ticks deal
        // damage.
        mundo.ticks(12);
        assertEquals(20F, zombi.getHealth());
    }

    @Test
    void laColipoderHipnotizaAlZombiConSuOnda() {
        ColipoderEntity coli = plantar(ModEntities.COLIPODER_ITEM, 0, 0, ColipoderEntity.class);
        Mob zombi = zombi(8.5, 0.5, 20F);
        // The first attack on a zombie 8 blocks away must not come before tick 200.
        assertTrue(hasta(() -> eventos(coli, 4) == 1, 300) >= 200);
        mundo.ticks(179);
        assertTrue(mundo.todos(OndaEntity.class).isEmpty());
        mundo.ticks(1);
        // The wave spawns exactly 180 ticks after event 4.
        assertEquals(1, mundo.todos(OndaEntity.class).size());
        hasta(() -> Hipnosis.esHipnotizado(zombi), 40);
        assertEquals(coli.getUUID(), zombi.getPersistentData().getUUID(Hipnosis.TAG_GUARDIA));
        // Sums the counts of every WITCH particle packet; hypnosis must emit 24 in total.
        assertEquals(24, mundo.nivel.particles.stream().filter(p -> p.options() == ParticleTypes.WITCH).mapToInt(p -> p.count()).sum());
    }

    @Test
    void laColipoderEncaraAUnZombiASuEspaldaSinQueElDeambularLaDesvie() {
        ColipoderEntity coli = plantar(ModEntities.COLIPODER_ITEM, 0, 0, ColipoderEntity.class);
        mundo.ticks(199);
        // A unit vector along yaw + 180 at zero pitch, scaled by 8, places the zombie 8 blocks
        // straight behind the plant.
        Vec3 espalda = Vec3.directionFromRotation(0F, coli.getYRot() + 180F).scale(8);
        zombi(0.5 + espalda.x, 0.5 + espalda.z, 20F);
        // 30° por búsqueda, una cada 10 ticks: lo encara en la séptima.
        assertEquals(61, hasta(() -> eventos(coli, 4) == 1, 200));
    }

    @Test
    void laOndaNoPersigueAUnHipnotizado() {
        ColipoderEntity a = mundo.poner(ModEntities.COLIPODER.get(), 0.5, 65, -5.5);
        Mob zombi = mundo.zombiQuieto(5.5, 65, 5.5);
        Hipnosis.aplicar((Monster) zombi, a);
        OndaEntity onda = mundo.poner(ModEntities.ONDA.get(), 0.5, 66, 0.5);
        onda.setObjetivo((Monster) zombi);
        // The wave moves only along x; the target lies 5 blocks off in z.
        onda.setDeltaMovement(0.6, 0, 0);
        mundo.ticks(1);
        // A z velocity of 0 shows the wave did not steer toward its hypnotised target.
        assertEquals(0.0, onda.getDeltaMovement().z, 1e-9);
    }

    @Test
    void laLechugaDaLenguetazosAlZombiCercano() {
        LechugaEntity lechuga = plantar(ModEntities.LECHUGA_ITEM, 0, 0, LechugaEntity.class);
        // Unlike the items above, this plant sits at the block centre on y 65.
        assertEquals(new Vec3(0.5, 65, 0.5), lechuga.position());
        // 1.5 blocks away, hit on the first tick.
        Mob zombi = zombi(0.5, 2.0, 20F);
        mundo.ticks(1);
        assertEquals(1, eventos(lechuga, 4));
        // One hit of 8: 20 − 7.872 = 12.128.
        assertEquals(20F - contraZombi(8), zombi.getHealth(), 1e-4);
        mundo.ticks(19);
        assertEquals(1, eventos(lechuga, 4));
        mundo.ticks(1);
        // The second hit comes 20 ticks after the first: still one at tick 20, two at tick 21.
        assertEquals(2, eventos(lechuga, 4));
        assertEquals(20F - 2 * contraZombi(8), zombi.getHealth(), 1e-4);
    }

    @Test
    void laBocaDragonLevantaPuasBajoElZombi() {
        BocaDragonGelidaEntity boca = plantar(ModEntities.BOCA_DRAGON_GELIDA_ITEM, 0, 0, BocaDragonGelidaEntity.class);
        assertEquals(new Vec3(0.5, 65, 0.5), boca.position());
        Mob zombi = zombi(0.5, 8.5, 20F);
        mundo.ticks(1);
        List<PuaHieloEntity> puas = mundo.todos(PuaHieloEntity.class);
        assertEquals(1, puas.size());
        // The spike appears at the zombie's exact position on the first tick.
        assertEquals(zombi.position(), puas.get(0).position());
        assertEquals(1, eventos(boca, 4));
        mundo.ticks(2);
        // Damage lands two ticks after the spike: 20 − 9.84 = 10.16, with slowness amplifier 1.
        assertEquals(20F - contraZombi(10), zombi.getHealth(), 1e-4);
        assertEquals(1, lentitud(zombi));
        mundo.ticks(57);
        assertEquals(1, mundo.todos(PuaHieloEntity.class).size());
        mundo.ticks(1);
        // A second spike appears 60 ticks after the first. The first one is still present because
        // spikes last 160 ticks, so the count is two.
        assertEquals(2, mundo.todos(PuaHieloEntity.class).size());
    }

    @Test
    void lechugaYBocaIgnoranAliadosHipnotizadosYLoQueEstaFueraDeAlcance() {
        LechugaEntity lechuga = plantar(ModEntities.LECHUGA_ITEM, 0, 0, LechugaEntity.class);
        // Velocirábano ally one block west, hypnotised zombie one block east, and a normal zombie
        // 2.6 blocks away, which the lettuce does not reach.
        RabanosaurioEntity aliado = mundo.poner(ModEntities.VELOCIRABANO.get(), -0.5, 65, 0.5);
        Mob hipno = hipnotizado(1.5, 0.5);
        Mob lejos = zombi(0.5, 3.1, 20F);
        mundo.ticks(30);
        assertEquals(0, eventos(lechuga, 4));
        assertEquals(20F, lejos.getHealth());
        // Discarded so the only zombies left for the Boca are the hypnotised one and the ally.
        lejos.discard();
        BocaDragonGelidaEntity boca = plantar(ModEntities.BOCA_DRAGON_GELIDA_ITEM, -4, 0, BocaDragonGelidaEntity.class);
        mundo.ticks(30);
        assertEquals(0, eventos(boca, 4));
        assertTrue(mundo.todos(PuaHieloEntity.class).isEmpty());
        assertEquals(20F, hipno.getHealth());
        // 50 is the Velocirábano's full health, as asserted at start-up.
        assertEquals(50F, aliado.getHealth());
    }

    @Test
    void laPuaHieloDaniaYRalentizaAlZombiYSeDerrite() {
        Mob zombi = zombi(0.5, 0.5, 20F);
        PuaHieloEntity pua = mundo.poner(ModEntities.PUA_HIELO.get(), 0.5, 65, 0.5);
        mundo.ticks(1);
        assertEquals(20F, zombi.getHealth());
        mundo.ticks(1);
        // The spike hurts on its second tick, not its first.
        assertEquals(20F - contraZombi(10), zombi.getHealth(), 1e-4);
        assertEquals(1, lentitud(zombi));
        mundo.ticks(157);
        assertFalse(pua.isRemoved());
        mundo.ticks(1);
        // Removed on its 160th tick: 2 + 157 + 1.
        assertTrue(pua.isRemoved());
    }

    @Test
    void laPuaSeDisipaUnaVezYRespetaAliadosPeroNoAlJugador() {
        Mob hipno = hipnotizado(0.5, 0.5);
        RabanosaurioEntity aliado = mundo.poner(ModEntities.VELOCIRABANO.get(), 0.5, 65, 0.5);
        PuaHieloEntity pua = mundo.poner(ModEntities.PUA_HIELO.get(), 0.5, 65, 0.5);
        mundo.jugador.moveTo(5.5, 65, 5.5, 0, 0);
        // A second spike under the player, who must be hit even though allies are not.
        mundo.poner(ModEntities.PUA_HIELO.get(), 5.5, 65, 5.5);
        mundo.ticks(10);
        assertEquals(20F, hipno.getHealth());
        assertEquals(-1, lentitud(hipno));
        assertEquals(50F, aliado.getHealth());
        // Checks the player's health after 10 ticks on the spike.
        assertEquals(10F, mundo.jugador.getHealth(), 1e-4);
        pua.disiparRapida();
        mundo.ticks(1);
        // Called again one tick later; the removal still comes on the fourth tick after the first
        // call, so the second call does not restart the countdown.
        pua.disiparRapida();
        mundo.ticks(2);
        assertFalse(pua.isRemoved());
        mundo.ticks(1);
        assertTrue(pua.isRemoved());
        // Only one DISIPAR_EVENT, even with two calls.
        assertEquals(1, eventos(pua, PuaHieloEntity.DISIPAR_EVENT));
    }

    /** Mata zombis de 5 de vida junto al Velocirábano; devuelve cuántas muertes dejaron un clon vecino. */
    private int clonesTrasMatar(RabanosaurioEntity velo, int intentos) {
        int clones = 0;
        for (int i = 0; i < intentos; i++) {
            // Each zombie stands one block east and dies to the plant within 60 ticks.
            Mob zombi = zombi(1.5, 0.5, 5F);
            hasta(() -> !zombi.isAlive(), 60);
            // The body is removed so the next round starts without it.
            zombi.discard();
            for (RabanosaurioEntity otro : mundo.todos(RabanosaurioEntity.class)) {
                if (otro != velo) {
                    clones++;
                    BlockPos p = otro.blockPosition();
                    // Each clone must be at y 65 on one of the eight cells around the origin, at
                    // Chebyshev distance 1.
                    assertTrue(p.getY() == 65 && Math.max(Math.abs(p.getX()), Math.abs(p.getZ())) == 1, p.toString());
                    // Discarded right away so each kill is counted against a fresh neighbourhood.
                    otro.discard();
                }
            }
        }
        return clones;
    }

    @Test
    void elVelocirabanoMataYAVecesSeClona() {
        RabanosaurioEntity velo = plantar(ModEntities.VELOCIRABANO_ITEM, 0, 0, RabanosaurioEntity.class);
        int clones = clonesTrasMatar(velo, 40);
        // 40 kills must give between 8 and 32 clones, that is 20 % to 80 % of kills.
        assertTrue(clones >= 8 && clones <= 32, "clones: " + clones);
    }

    @Test
    void sinVecinoLibreNoHayClon() {
        RabanosaurioEntity velo = plantar(ModEntities.VELOCIRABANO_ITEM, 0, 0, RabanosaurioEntity.class);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Stone fills seven of the eight neighbours. (1, 65, 0) stays open for the zombie,
                // and the centre is the plant itself.
                if (z != 0 || x == -1) {
                    mundo.nivel.setBlockAndUpdate(new BlockPos(x, 65, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        // La casilla del zombi queda sin suelo.
        mundo.nivel.setBlockAndUpdate(new BlockPos(1, 64, 0), Blocks.AIR.defaultBlockState());
        // With the only free neighbour lacking a floor, twelve kills produce no clone.
        assertEquals(0, clonesTrasMatar(velo, 12));
    }

    @Test
    void elBananosaurioDejaUnaCascaraQueHaceResbalar() {
        plantar(ModEntities.BANANOSAURIO_ITEM, 0, 0, BananosaurioEntity.class);
        Mob zombi = zombi(1.5, 0.5, 5F);
        hasta(() -> !zombi.isAlive(), 10);
        // La cuenta de 20 ya baja en el tick del golpe: la cáscara sale 19 ticks después.
        mundo.ticks(18);
        assertTrue(mundo.todos(CascaraBananaEntity.class).isEmpty());
        mundo.ticks(1);
        List<CascaraBananaEntity> cascaras = mundo.todos(CascaraBananaEntity.class);
        assertEquals(1, cascaras.size());
        CascaraBananaEntity cascara = cascaras.get(0);
        BlockPos p = cascara.blockPosition();
        // The peel lands on a cell adjacent to the plant.
        assertTrue(Math.max(Math.abs(p.getX()), Math.abs(p.getZ())) == 1, p.toString());
        mundo.ticks(40);
        Mob otro = zombi(cascara.getX(), cascara.getZ(), 20F);
        mundo.ticks(1);
        // A zombie placed on the peel gets slowness amplifier 6 the next tick, and the peel is
        // consumed.
        assertEquals(6, lentitud(otro));
        assertTrue(cascara.isRemoved());
    }

    @Test
    void unaRachaDaUnaSolaCascaraYLaCascaraRespetaAliados() {
        plantar(ModEntities.BANANOSAURIO_ITEM, 0, 0, BananosaurioEntity.class);
        Mob a = zombi(1.5, 0.5, 5F);
        Mob b = zombi(-0.5, 0.5, 5F);
        // Both zombies are one block from the plant on either side and die within 40 ticks; the
        // two kills yield a single peel.
        mundo.ticks(40);
        assertFalse(a.isAlive() || b.isAlive());
        assertEquals(1, mundo.todos(CascaraBananaEntity.class).size());
        CascaraBananaEntity cascara = mundo.poner(ModEntities.CASCARA_BANANA.get(), 8.5, 65, 8.5);
        Mob hipno = hipnotizado(8.5, 8.5);
        RabanosaurioEntity aliado = mundo.poner(ModEntities.VELOCIRABANO.get(), 8.5, 65, 8.5);
        mundo.ticks(5);
        assertFalse(cascara.isRemoved());
        assertEquals(-1, lentitud(hipno));
        // A hypnotised zombie and an ally standing on a peel for 5 ticks leave it in place and get
        // no slowness.
        assertEquals(-1, lentitud(aliado));
    }

    @Test
    void laSombraVerdeLanzaSuGuisanteGrande() {
        SombraVerdeEntity sombra = plantar(ModEntities.SOMBRA_VERDE_ITEM, 0, 0, SombraVerdeEntity.class);
        Mob zombi = zombi(0.5, 10.5, 20F);
        // The special must be ready right after planting.
        assertTrue(sombra.isSpecialReady());
        assertTrue(mundo.jugador.interactOn(sombra, InteractionHand.MAIN_HAND).consumesAction());
        mundo.ticks(18);
        assertTrue(mundo.todos(GuisanteGrandeEntity.class).isEmpty());
        mundo.ticks(1);
        // The big pea appears on the 19th tick after the interaction.
        assertEquals(1, mundo.todos(GuisanteGrandeEntity.class).size());
        int vuelo = hasta(() -> zombi.getHealth() < 20F, 20);
        // Big pea damage 20 leaves 20 − 19.68 = 0.32.
        assertEquals(20F - contraZombi(20), zombi.getHealth(), 1e-4);
        assertFalse(sombra.isSpecialReady());
        mundo.ticks(499 - vuelo);
        assertFalse(sombra.isSpecialReady());
        mundo.ticks(1);
        // The special is ready again 500 ticks after the pea appeared, 519 after the interaction;
        // ticks 499 − vuelo offset the pea's flight time.
        assertTrue(sombra.isSpecialReady());
    }

    @Test
    void sinCargaOConLaOtraManoLaSombraVerdeNoHaceNada() {
        SombraVerdeEntity sombra = mundo.poner(ModEntities.SOMBRA_VERDE.get(), 0.5, 65, 0.5);
        // The off hand always returns PASS and does not activate the super.
        assertEquals(InteractionResult.PASS, mundo.jugador.interactOn(sombra, InteractionHand.OFF_HAND));
        assertFalse(sombra.isSuperActive());
        assertTrue(mundo.jugador.interactOn(sombra, InteractionHand.MAIN_HAND).consumesAction());
        mundo.ticks(40);
        // Once the charge is spent, a second main-hand use returns PASS.
        assertEquals(InteractionResult.PASS, mundo.jugador.interactOn(sombra, InteractionHand.MAIN_HAND));
        assertFalse(sombra.isSuperActive());
        // Event 5 is recorded once in total across both uses.
        assertEquals(1, eventos(sombra, 5));
    }

    private static int carga(Entity e) {
        // getInt gives 0 when the key is absent, so an unhit entity reads as 0.
        return e.getPersistentData().getInt("pvz_carga");
    }

    @Test
    void seisFrijolesConviertenAlZombiEnMataMagica() {
        plantar(ModEntities.LIMAPLEURODON_ITEM, 0, 0, LimapleurodonEntity.class);
        // Con 20 de vida el sexto frijol lo mataría antes de contar: un zombi de 40.
        Mob zombi = mundo.zombiQuieto(0.5, 65, 6.5);
        zombi.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        zombi.setHealth(40F);
        hasta(() -> carga(zombi) == 3, 200);
        // Saves and reloads the zombie mid-charge to show that pvz_carga survives through its
        // saved data.
        CompoundTag guardado = zombi.saveWithoutId(new CompoundTag());
        zombi.discard();
        // One tick so the discarded zombie leaves the level before its copy is added.
        mundo.ticks(1);
        Mob recargado = EntityType.ZOMBIE.create(mundo.nivel);
        recargado.load(guardado);
        mundo.nivel.addFreshEntity(recargado);
        assertEquals(3, carga(recargado));
        hasta(() -> !mundo.todos(MataMagicaEntity.class).isEmpty(), 200);
        assertTrue(recargado.isRemoved());
        // The Mata Mágica appears on the zombie's block, and the loaded zombie is removed.
        assertEquals(new BlockPos(0, 65, 6), mundo.todos(MataMagicaEntity.class).get(0).blockPosition());
    }

    @Test
    void unMuertoNoSumaCargaYElAguaHondaOTapadaNoAdmiteLimapleurodon() {
        plantar(ModEntities.LIMAPLEURODON_ITEM, 0, 0, LimapleurodonEntity.class);
        Mob zombi = zombi(0.5, 6.5, 3F);
        hasta(() -> !zombi.isAlive(), 60);
        // A zombie with 3 health dies from the hit and must not keep any charge.
        assertEquals(0, carga(zombi));
        for (int y = 60; y <= 64; y++) {
            mundo.nivel.setBlockAndUpdate(new BlockPos(10, y, 10), Blocks.WATER.defaultBlockState());
        }
        mundo.nivel.setBlockAndUpdate(new BlockPos(12, 64, 12), Blocks.WATER.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(12, 65, 12), Blocks.STONE.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(14, 63, 14), Blocks.WATER.defaultBlockState());
        mundo.nivel.setBlockAndUpdate(new BlockPos(14, 64, 14), Blocks.WATER.defaultBlockState());
        ItemStack paquetes = new ItemStack(ModEntities.LIMAPLEURODON_ITEM.get(), 3);
        // A column of five water blocks (y 60 to 64) is refused from its bottom.
        assertEquals(InteractionResult.FAIL, mundo.usar(paquetes, new BlockPos(10, 59, 10), Direction.UP));
        // Water covered by stone at y 65 is refused.
        assertEquals(InteractionResult.FAIL, mundo.usar(paquetes, new BlockPos(12, 64, 12), Direction.UP));
        assertEquals(InteractionResult.CONSUME, mundo.usar(paquetes, new BlockPos(14, 62, 14), Direction.UP));
        // The stack goes from 3 to 2 only for the accepted two-block water spot.
        assertEquals(2, paquetes.getCount());
        // The accepted placement is found by x 14.5, and its height must be 64.93.
        assertEquals(64.93, mundo.todos(LimapleurodonEntity.class).stream().filter(l -> l.getX() == 14.5).findFirst().orElseThrow().getY(), 1e-9);
    }

    @Test
    void laMataMagicaAzotaConRetrasoYEspera() {
        MataMagicaEntity mata = plantar(ModEntities.MATAMAGICA_ITEM, 0, 0, MataMagicaEntity.class);
        Mob zombi = zombi(2.5, 0.5, 20F);
        hasta(() -> eventos(mata, 4) == 1, 60);
        mundo.ticks(9);
        assertEquals(20F, zombi.getHealth());
        mundo.ticks(1);
        // The lash hits 10 ticks after event 4 for 10 damage: 20 − 9.84 = 10.16.
        assertEquals(20F - contraZombi(10), zombi.getHealth(), 1e-4);
        // The next event 4 comes 50 ticks after the first, that is 40 ticks after the hit.
        assertEquals(50, hasta(() -> eventos(mata, 4) == 2, 60) + 10);
    }

    @Test
    void siElBlancoSeAlejaElLatigazoNoDania() {
        MataMagicaEntity mata = plantar(ModEntities.MATAMAGICA_ITEM, 0, 0, MataMagicaEntity.class);
        Mob zombi = zombi(2.5, 0.5, 20F);
        hasta(() -> eventos(mata, 4) == 1, 60);
        // Moved 4 blocks away after the wind-up, so the delayed lash over the next 12 ticks deals
        // no damage.
        zombi.moveTo(4.5, 65, 0.5, 0, 0);
        mundo.ticks(12);
        assertEquals(20F, zombi.getHealth());
    }
}
