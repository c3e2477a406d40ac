/*
 * Tests how the plant entities behave in a fresh Mundo world: the mine, the ice shooter, the
 * carnivore, the lily pad, the melon and corn catapults, and the night mushroom. Each test plants
 * an item or spawns mobs, advances time with mundo.ticks or the polling helper hasta, then checks
 * health, removal, spawned projectiles and the events recorded in mundo.nivel.entityEvents. Entity
 * event id 4 is awaited as an anchor, and later tick counts are measured from the tick it is first
 * seen. All helpers act on the one world field, so everything spawned earlier in a test is still
 * there for its later steps.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;
import net.alleza.pvz.effect.MantequillaEffects;
import net.alleza.pvz.entity.GranoMaizEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.MantequillaEntity;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SandiaEntity;
import net.alleza.pvz.entity.SetaDesesperadaEntity;
import net.alleza.pvz.entity.SetaDesesperadaSporeEntity;
import net.alleza.pvz.entity.pvz1.CarnivoraEntity;
import net.alleza.pvz.entity.pvz1.HielaguisantesEntity;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;
import net.alleza.pvz.entity.pvz1.LanzamaizEntity;
import net.alleza.pvz.entity.pvz1.MelonpultaEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;
import net.alleza.pvz.entity.pvz1.PapapumEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Plantas PvZ1: Papapum, Hielaguisantes, Carnívora, Nenúfar, Melonpulta, Lanzamaíz y Seta. */
class Plantas2Test {
    /**
     * JUnit Jupiter builds a new test instance per method by default, so each test starts from its
     * own world.
     */
    private final Mundo mundo = new Mundo();

    /**
     * Using the UP face of this block puts plants at y=65, which is the height the tests give to
     * the mobs they spawn around the plant.
     */
    private static final BlockPos CENTRO = new BlockPos(0, 64, 0);

    /** El jugador planta el objeto sobre el bloque y devuelve la entidad nueva de esa clase. */
    private <T extends Entity> T plantar(Item item, BlockPos pos, Class<T> clase) {
        // The use must return CONSUME. The entity at index 0 is returned, so the caller must have
        // no earlier entity of the same class in the world.
        assertEquals(InteractionResult.CONSUME, mundo.usar(new ItemStack(item), pos, Direction.UP));
        return mundo.todos(clase).get(0);
    }

    private Mob quieto(EntityType<? extends Mob> tipo, double x, double y, double z) {
        // AI is switched off so the mob stays where it is placed. It is positioned with yaw and
        // pitch 0 before being added, so it joins the level at that spot.
        Mob mob = tipo.create(mundo.nivel);
        mob.setNoAi(true);
        mob.moveTo(x, y, z, 0, 0);
        mundo.nivel.addFreshEntity(mob);
        return mob;
    }

    private boolean evento(Entity e, int id) {
        // Matches on both entity identity and event id. Events are looked up in the level's
        // recorded list, so a match can come from any earlier tick of the test.
        return mundo.nivel.entityEvents.stream().anyMatch(b -> b.entity() == e && b.event() == id);
    }

    /** Avanza tick a tick hasta que se cumpla la condición, como mucho max ticks. */
    private void hasta(BooleanSupplier cond, int max) {
        // The condition is checked before each tick. If it already holds, no tick runs; otherwise
        // at most max ticks pass.
        for (int t = 0; t < max && !cond.getAsBoolean(); t++) {
            mundo.ticks(1);
        }
        // The condition is checked again after the loop, so running out of ticks fails the test
        // with the limit in the message.
        assertTrue(cond.getAsBoolean(), "no llegó en " + max + " ticks");
    }

    private void bloque(int x, int y, int z, Block b) {
        mundo.nivel.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState());
    }

    private InteractionResult clic(Entity e, ItemStack stack) {
        mundo.jugador.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return mundo.jugador.interactOn(e, InteractionHand.MAIN_HAND);
    }

    // ---- Papapum ----

    @Test
    void laPapapumSoloRevientaAlZombiTrasArmarse() {
        PapapumEntity mina = plantar(ModEntities.PAPAPUM_ITEM.get(), CENTRO, PapapumEntity.class);
        // The zombie is spawned 100 ticks after planting, standing right on top of the mine.
        mundo.ticks(100);
        Mob zombi = mundo.zombiQuieto(0.5, 65, 0.5);
        mundo.ticks(200);
        // At tick 300 after planting the zombie is untouched and the mine is alive, so arming has
        // not happened yet.
        assertEquals(20F, zombi.getHealth());
        assertTrue(mina.isAlive());
        // By tick 325 the zombie is dying and the mine is gone, so arming and detonation both
        // happen between ticks 300 and 325.
        mundo.ticks(25);
        assertTrue(zombi.isDeadOrDying());
        assertTrue(mina.isRemoved());
    }

    @Test
    void laPapapumArmadaNoSufreDanioYExplotaUnaVez() {
        PapapumEntity mina = plantar(ModEntities.PAPAPUM_ITEM.get(), CENTRO, PapapumEntity.class);
        // Before arming the mine does take damage: hurt returns true.
        assertTrue(mina.hurt(mina.damageSources().generic(), 2));
        mundo.ticks(321);
        assertTrue(mina.isArmed());
        // Once armed, hurt returns false and the health stays at the 8 left by the earlier 2
        // damage.
        assertFalse(mina.hurt(mina.damageSources().generic(), 100));
        assertEquals(8F, mina.getHealth());
        // Both zombies stand within a block of the mine, so one detonation must catch both of
        // them.
        Mob a = mundo.zombiQuieto(0.3, 65, 0.5);
        Mob b = mundo.zombiQuieto(0.8, 65, 0.6);
        mundo.ticks(2);
        assertTrue(a.isDeadOrDying() && b.isDeadOrDying());
        // Event 8 is recorded exactly once for the mine even though two zombies were in reach.
        assertEquals(1, mundo.nivel.entityEvents.stream().filter(e -> e.entity() == mina && e.event() == 8).count());
    }

    // ---- Hielaguisantes ----

    @Test
    void elGuisanteDeHieloRalentizaAlZombi() {
        plantar(ModEntities.HIELAGUISANTES_ITEM.get(), CENTRO, HielaguisantesEntity.class);
        // The zombie stands 6 blocks along +X from the plant at x 0.5.
        Mob zombi = mundo.zombiQuieto(6.5, 65, 0.5);
        hasta(() -> zombi.getHealth() < 20F, 40);
        MobEffectInstance lento = zombi.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        assertEquals(1, lento.getAmplifier());
        // The slowness is checked on the tick the damage is first seen. A duration between 91 and
        // 100 means it was applied with at most 100 ticks, less than 10 ticks earlier.
        assertTrue(lento.getDuration() <= 100 && lento.getDuration() > 90);
        assertEquals(18.08F, zombi.getHealth(), 0.01F); // 2 de daño: la armadura 2 quita 0.08
    }

    @Test
    void elHielaguisantesIgnoraAltosHipnotizadosYHeroes() {
        Entity planta = plantar(ModEntities.HIELAGUISANTES_ITEM.get(), CENTRO, HielaguisantesEntity.class);
        // A two-block stone pillar puts the first zombie at y=67, two blocks above the plant's
        // level.
        bloque(6, 65, 0, Blocks.STONE);
        bloque(6, 66, 0, Blocks.STONE);
        mundo.zombiQuieto(6.5, 67, 0.5);
        Monster hipnotizado = (Monster) mundo.zombiQuieto(-6.5, 65, 0.5);
        // The zombie on the opposite side is hypnotized, and a Bonk Choy with AI off stands along
        // +Z. None of the three should be accepted as a target.
        Hipnosis.aplicar(hipnotizado, null);
        quieto(ModEntities.BONKCHOI.get(), 0.5, 65, 6.5);
        mundo.ticks(60);
        // After 60 ticks the plant has no event 4, meaning it never reacted to any of them.
        assertFalse(evento(planta, 4));
    }

    // ---- Carnívora ----

    @Test
    void laCarnivoraSeComeAlZombiYDespuesMastica() {
        Entity planta = plantar(ModEntities.CARNIVORA_ITEM.get(), CENTRO, CarnivoraEntity.class);
        Mob zombi = mundo.zombiQuieto(1.5, 65, 0.5);
        // Times are counted from the tick event 4 is seen: ticks 1 to 7 after it leave the zombie
        // unhurt, and tick 8 kills it.
        hasta(() -> evento(planta, 4), 20);
        mundo.ticks(7);
        assertEquals(20F, zombi.getHealth());
        mundo.ticks(1);
        assertTrue(zombi.isDeadOrDying());
        Mob otro = mundo.zombiQuieto(0.5, 65, 1.5);
        // A second zombie placed next to the plant survives until tick 488 after the event and
        // dies within 20 more ticks. That gap is the chewing period.
        mundo.ticks(480); // 488 ticks desde el evento 4
        assertEquals(20F, otro.getHealth());
        mundo.ticks(20);
        assertTrue(otro.isDeadOrDying());
    }

    @Test
    void laCarnivoraFallaSiLaPresaSeAlejaYGastaElMordisco() {
        Entity planta = plantar(ModEntities.CARNIVORA_ITEM.get(), CENTRO, CarnivoraEntity.class);
        Mob zombi = mundo.zombiQuieto(1.5, 65, 0.5);
        hasta(() -> evento(planta, 4), 20);
        // The prey is moved to x 3.6, which is 3.1 blocks from the plant, for the 8 ticks in which
        // the bite would land, and then brought back.
        zombi.moveTo(3.6, 65, 0.5, 0, 0);
        mundo.ticks(8);
        zombi.moveTo(1.5, 65, 0.5, 0, 0);
        // The zombie is still at full health 100 ticks later, so the missed bite still uses up the
        // attack.
        mundo.ticks(100);
        assertEquals(20F, zombi.getHealth());
    }

    // ---- Nenúfar ----

    /** Charca de agua quieta en y=64 sobre un fondo de piedra en y=fondo. */
    private void charca(int x, int z, int fondo) {
        // The stone sits at y=fondo and water fills fondo+1 through 64, so the depth is 64 -
        // fondo. For example, fondo 63 gives 1 block and fondo 59 gives 5.
        bloque(x, fondo, z, Blocks.STONE);
        for (int y = fondo + 1; y <= 64; y++) {
            mundo.nivel.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState());
        }
    }

    @Test
    void elNenufarFlotaYSostieneUnaPlantaEnElAgua() {
        charca(4, 4, 63);
        // Planting aims at the stone under the water, using its UP face.
        NenufarEntity nenufar = plantar(ModEntities.NENUFAR_ITEM.get(), new BlockPos(4, 63, 4), NenufarEntity.class);
        // The lily pad floats at 64.93, just below the top of the water block at y 64.
        assertEquals(64.93, nenufar.getY(), 1e-9);
        ItemStack sobres = new ItemStack(ModEntities.LANZAGUISANTES_ITEM.get(), 2);
        // Clicking the lily pad with a stack of 2 packets plants on it and uses up one packet.
        assertEquals(InteractionResult.CONSUME, clic(nenufar, sobres));
        assertEquals(1, sobres.getCount());
        LanzaguisantesEntity planta = mundo.todos(LanzaguisantesEntity.class).get(0);
        // The shooter sits 0.12 above the pad, at 65.05.
        assertEquals(nenufar.getY() + 0.12, planta.getY(), 1e-9);
        mundo.ticks(40);
        assertTrue(planta.isAlive() && nenufar.isAlive());
        // After 40 ticks the pad's height is compared with a 0.03 tolerance, so it may drift while
        // floating.
        assertEquals(64.93, nenufar.getY(), 0.03);
        // The lily pad refuses generic damage and keeps its 10 health.
        assertFalse(nenufar.hurt(nenufar.damageSources().generic(), 5));
        assertEquals(10F, nenufar.getHealth());
        // Sin el agua, cae hasta la piedra del fondo y se queda en ella.
        bloque(4, 64, 4, Blocks.AIR);
        mundo.ticks(20);
        // With the water gone, the pad drops onto the top of the stone at y 63, which is y 64.0.
        assertEquals(64.0, nenufar.getY(), 1e-9);
    }

    @Test
    void elNenufarNoSePoneEnAguaHondaTapadaNiRepetido() {
        charca(-5, -5, 59); // 5 de hondo
        // Five blocks of water are refused.
        assertEquals(InteractionResult.FAIL, mundo.usar(new ItemStack(ModEntities.NENUFAR_ITEM.get()), new BlockPos(-5, 59, -5), Direction.UP));
        charca(-8, -8, 63);
        // Stone right above the water surface covers it, and planting is refused.
        bloque(-8, 65, -8, Blocks.STONE);
        assertEquals(InteractionResult.FAIL, mundo.usar(new ItemStack(ModEntities.NENUFAR_ITEM.get()), new BlockPos(-8, 63, -8), Direction.UP));
        charca(4, 4, 63);
        plantar(ModEntities.NENUFAR_ITEM.get(), new BlockPos(4, 63, 4), NenufarEntity.class);
        // A second lily pad on an occupied spot is refused, and exactly one pad remains.
        assertEquals(InteractionResult.FAIL, mundo.usar(new ItemStack(ModEntities.NENUFAR_ITEM.get()), new BlockPos(4, 63, 4), Direction.UP));
        assertEquals(1, mundo.todos(NenufarEntity.class).size());
    }

    @Test
    void elNenufarRechazaSobresAjenosYNoSeRecogeConPlantaEncima() {
        charca(4, 4, 63);
        NenufarEntity enAgua = plantar(ModEntities.NENUFAR_ITEM.get(), new BlockPos(4, 63, 4), NenufarEntity.class);
        // None of these four packet types may be placed on the pad, so each stack keeps its 2
        // items. The item name labels any failure.
        for (Item ajeno : new Item[] {ModEntities.GATLING_ITEM.get(), ModEntities.PAPAPUM_ITEM.get(),
                ModEntities.LANZAMAIZ_ITEM.get(), ModEntities.SETA_DESESPERADA_ITEM.get()}) {
            ItemStack stack = new ItemStack(ajeno, 2);
            clic(enAgua, stack);
            assertEquals(2, stack.getCount(), ajeno.toString());
        }
        // The count covers every Mob, so it also proves none of the refused clicks spawned a
        // plant.
        assertEquals(1, mundo.todos(Mob.class).size()); // solo el nenúfar
        // En tierra se recoge con la mano vacía, salvo con una planta encima.
        NenufarEntity suelto = mundo.poner(ModEntities.NENUFAR.get(), 8.5, 65, 8.5);
        mundo.ticks(1);
        // An empty hand returns CONSUME, removes the pad and drops its item as an ItemEntity.
        assertEquals(InteractionResult.CONSUME, clic(suelto, ItemStack.EMPTY));
        assertTrue(suelto.isRemoved());
        assertEquals(ModEntities.NENUFAR_ITEM.get(), mundo.todos(ItemEntity.class).get(0).getItem().getItem());
        NenufarEntity ocupado = mundo.poner(ModEntities.NENUFAR.get(), -8.5, 65, 8.5);
        mundo.ticks(1);
        // Clicking with a Nuez packet puts a plant on the second pad.
        assertEquals(InteractionResult.CONSUME, clic(ocupado, new ItemStack(ModEntities.NUEZ_ITEM.get())));
        mundo.jugador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Interaction is called directly with the emptied hand. An occupied pad returns FAIL and
        // is not removed.
        assertEquals(InteractionResult.FAIL, ocupado.interact(mundo.jugador, InteractionHand.MAIN_HAND));
        assertTrue(ocupado.isAlive());
    }

    // ---- Melonpulta ----

    @Test
    void laMelonpultaLanzaUnaSandiaQueMataAlEsqueleto() {
        Entity planta = plantar(ModEntities.MELONPULTA_ITEM.get(), CENTRO, MelonpultaEntity.class);
        // The skeleton stands 6 blocks along +Z, in front of the plant.
        Mob esqueleto = quieto(EntityType.SKELETON, 0.5, 65, 6.5);
        hasta(() -> evento(planta, 4), 20);
        // Counting from event 4, no melon exists after 11 ticks and exactly one appears on the
        // 12th.
        mundo.ticks(11);
        assertTrue(mundo.todos(SandiaEntity.class).isEmpty());
        mundo.ticks(1);
        assertEquals(1, mundo.todos(SandiaEntity.class).size());
        hasta(esqueleto::isDeadOrDying, 20);
        // The melon's hit leaves the skeleton at exactly 0 health.
        assertEquals(0F, esqueleto.getHealth());
    }

    @Test
    void laSandiaNoSaleSiMuereElBlancoYAtraviesaAHipnotizados() {
        Entity planta = plantar(ModEntities.MELONPULTA_ITEM.get(), CENTRO, MelonpultaEntity.class);
        Mob esqueleto = quieto(EntityType.SKELETON, 0.5, 65, 6.5);
        hasta(() -> evento(planta, 4), 20);
        // The target is killed right after event 4, before the melon's launch tick 12.
        esqueleto.hurt(esqueleto.damageSources().generic(), 100);
        mundo.ticks(15);
        // No melon exists 15 ticks later, so the launch is cancelled once its target is dead.
        assertTrue(mundo.todos(SandiaEntity.class).isEmpty());
        // The hypnotized zombie stands at z 5.3, between the plant and a new skeleton at z 6.5.
        // The melon has to pass it to hit the skeleton.
        Monster hipnotizado = (Monster) mundo.zombiQuieto(0.5, 65, 5.3);
        Hipnosis.aplicar(hipnotizado, null);
        Mob otro = quieto(EntityType.SKELETON, 0.5, 65, 6.5);
        hasta(otro::isDeadOrDying, 60);
        // The hypnotized zombie keeps full health, so the melon neither hit it nor hurt it on
        // impact.
        assertEquals(20F, hipnotizado.getHealth());
    }

    // ---- Lanzamaíz ----

    @Test
    void elLanzamaizLanzaGranoYLuegoMantequillaCargada() {
        Entity planta = plantar(ModEntities.LANZAMAIZ_ITEM.get(), CENTRO, LanzamaizEntity.class);
        Mob zombi = mundo.zombiQuieto(0.5, 65, 8.5); // 8 bloques delante (yaw 0 mira a +Z)
        hasta(() -> evento(planta, 4), 10);
        // Counting from event 4, no kernel exists for 15 ticks and one appears on the 16th.
        mundo.ticks(15);
        assertTrue(mundo.todos(GranoMaizEntity.class).isEmpty());
        mundo.ticks(1);
        assertEquals(1, mundo.todos(GranoMaizEntity.class).size());
        hasta(() -> zombi.getHealth() < 20F, 20);
        assertEquals(15.08F, zombi.getHealth(), 0.01F); // 5 de daño: la armadura 2 quita 0.08
        mundo.ticks(20); // pasa el sorteo del tick 20; se fuerza la carga como en el NBT guardado
        // Saving to a tag, setting MantequillaCargada and loading it back marks the next shot as
        // butter without waiting for a random roll.
        CompoundTag datos = planta.saveWithoutId(new CompoundTag());
        datos.putBoolean("MantequillaCargada", true);
        planta.load(datos);
        hasta(() -> !mundo.todos(MantequillaEntity.class).isEmpty(), 60);
        hasta(() -> zombi.hasEffect(MantequillaEffects.holder()), 20);
        int dur = zombi.getEffect(MantequillaEffects.holder()).getDuration();
        // The effect is read once it is seen. A duration of 76 to 80 means it was applied at 80
        // less than 5 ticks earlier.
        assertTrue(dur <= 80 && dur > 75, "duración " + dur);
    }

    @Test
    void elLanzamaizIgnoraLoQueTieneEncimaYNoGolpeaAlSubir() {
        Entity planta = plantar(ModEntities.LANZAMAIZ_ITEM.get(), CENTRO, LanzamaizEntity.class);
        // This zombie stands at exactly the plant's position.
        Mob encima = mundo.zombiQuieto(0.5, 65, 0.5);
        mundo.ticks(60);
        // No event 4 within 60 ticks, so the zombie on top is never chosen as a target.
        assertFalse(evento(planta, 4));
        Mob lejos = mundo.zombiQuieto(0.5, 65, 8.5);
        // A zombie 8 blocks ahead is hit, and the zombie on top still has 20 health, so the shots
        // do not touch it.
        hasta(() -> lejos.getHealth() < 20F, 60);
        assertEquals(20F, encima.getHealth());
    }

    // ---- Seta desesperada ----

    @Test
    void laSetaSoloDisparaDeNoche() {
        ServerLevel nivel = mundo.nivel;
        // A day time of 6000 counts as day here and 14000 as night, as the test name states.
        nivel.setDayTime(6000);
        plantar(ModEntities.SETA_DESESPERADA_ITEM.get(), CENTRO, SetaDesesperadaEntity.class);
        Mob zombi = mundo.zombiQuieto(0.5, 65, 5.5);
        mundo.ticks(100);
        assertTrue(mundo.todos(SetaDesesperadaSporeEntity.class).isEmpty());
        nivel.setDayTime(14000);
        // Within 6 ticks of switching to night a spore has appeared.
        hasta(() -> !mundo.todos(SetaDesesperadaSporeEntity.class).isEmpty(), 6);
        hasta(() -> zombi.getHealth() < 20F, 20);
        assertEquals(19.06F, zombi.getHealth(), 0.01F); // 1 de daño: la armadura 2 quita 0.06
    }
}
