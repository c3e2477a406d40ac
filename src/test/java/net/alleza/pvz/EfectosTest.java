/*
 * Tests for hypnosis, target scanning by Bonk Choi, escort of a hypnotised zombie back to its
 * guardian, removal of riders tagged pvz_carga_icono, and the Mantequilla and Sombrío effects.
 * Each test builds a new Mundo, places vanilla mobs or plants from item use, advances a given
 * number of ticks and asserts on targets, goals, persistent data, effects and on vertices drawn
 * for the client copy. Several assertions depend on exact tick counts, so changes to goal timing
 * or effect durations show up here first.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import net.alleza.pvz.client.model.MantequillaCabezaLayer;
import net.alleza.pvz.effect.MantequillaEffects;
import net.alleza.pvz.entity.FollowGuardianGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.MantequillaEntity;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CountingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Hipnosis, escaneo de aggro, escolta, iconos del frijol y los efectos Mantequilla y Sombrío. */
class EfectosTest {
    private final Mundo mundo = new Mundo();

    /**
     * Spawns a vanilla zombie at y 65 and casts it to Monster, which Hipnosis.aplicar needs.
     */
    private Monster zombi(double x, double z) {
        return (Monster) mundo.poner(EntityType.ZOMBIE, x, 65, z);
    }

    /**
     * Uses the item on the top face of the block at y 64, so the entity lands at y 65. It returns
     * the first entity of that class, which is the new one only while it is the sole one.
     */
    private <T extends Entity> T plantar(ItemStack paquete, int x, int z, Class<T> tipo) {
        mundo.usar(paquete, new BlockPos(x, 64, z), Direction.UP);
        return mundo.todos(tipo).get(0);
    }

    /**
     * A generic hit of 1000 is enough to kill every mob used here.
     */
    private void matar(LivingEntity vivo) {
        vivo.hurt(vivo.damageSources().generic(), 1000F);
    }

    @Test
    void laHipnosisVuelveAlZombiContraLosMonstruos() {
        ColipoderEntity coli = ModEntities.COLIPODER.get().create(mundo.nivel);
        Monster zombi = zombi(0.5, 0.5);
        Mob esqueleto = (Mob) mundo.poner(EntityType.SKELETON, 4.5, 65, 0.5);
        esqueleto.setNoAi(true);
        // The guardian is a created ColipoderEntity that is never added to the level; only its
        // UUID matters here.
        Hipnosis.aplicar(zombi, coli);
        mundo.ticks(40);
        assertTrue(Hipnosis.esHipnotizado(zombi));
        // Hypnosis sets the base follow range to 8. The skeleton 4 blocks away is inside it, and
        // its AI is off so it stays put.
        assertEquals(8.0, zombi.getAttribute(Attributes.FOLLOW_RANGE).getBaseValue());
        assertSame(esqueleto, zombi.getTarget());
    }

    @Test
    void laHipnosisSeAplicaUnaVezYRespetaAliadosEHipnotizados() {
        ColipoderEntity coli = ModEntities.COLIPODER.get().create(mundo.nivel);
        Monster zombi = zombi(0.5, 0.5);
        Hipnosis.aplicar(zombi, coli);
        // Counts target and move goals after the first application so a second call can be shown
        // to add none.
        int metas = zombi.targetSelector.getAvailableGoals().size() + zombi.goalSelector.getAvailableGoals().size();
        // A second call with null must keep the first guardian UUID instead of clearing it.
        Hipnosis.aplicar(zombi, null);
        assertEquals(coli.getUUID(), zombi.getPersistentData().getUUID(Hipnosis.TAG_GUARDIA));
        assertEquals(metas, zombi.targetSelector.getAvailableGoals().size() + zombi.goalSelector.getAvailableGoals().size());
        // Una planta aliada y otro hipnotizado (sin guardiana: no guarda UUID) no son blancos.
        Monster otro = zombi(3.5, 0.5);
        otro.setNoAi(true);
        Hipnosis.aplicar(otro, null);
        assertTrue(Hipnosis.esHipnotizado(otro));
        assertFalse(otro.getPersistentData().hasUUID(Hipnosis.TAG_GUARDIA));
        // This Bonk Choi sits 3 blocks from zombi and has its AI off; together with the hypnotised
        // zombie 3 blocks away, neither may become a target.
        plantar(new ItemStack(ModEntities.BONKCHOI_ITEM.get()), -3, 0, BonkChoiEntity.class).setNoAi(true);
        mundo.ticks(40);
        assertNull(zombi.getTarget());
    }

    @Test
    void elBonkChoiFijaAlZombiCercano() {
        BonkChoiEntity bonk = plantar(new ItemStack(ModEntities.BONKCHOI_ITEM.get()), 0, 0, BonkChoiEntity.class);
        // The first zombie is 5 blocks away and must not be picked within 4 ticks; the one placed
        // 3 blocks away must be.
        mundo.zombiQuieto(5.5, 65, 0.5);
        mundo.ticks(4);
        assertNull(bonk.getTarget());
        Mob cerca = mundo.zombiQuieto(0.5, 65, 3.5);
        // El escaneo va en cada 2ª llamada a canUse, y el host la hace en ticks alternos: hasta 4 ticks.
        mundo.ticks(4);
        assertSame(cerca, bonk.getTarget());
    }

    @Test
    void elEscaneoSaltaHipnotizadosYAliados() {
        BonkChoiEntity bonk = plantar(new ItemStack(ModEntities.BONKCHOI_ITEM.get()), 0, 0, BonkChoiEntity.class);
        // A hypnotised zombie 2 blocks away and a second Bonk Choi 2 blocks away are the only
        // candidates, so no target may appear.
        Monster hipno = zombi(2.5, 0.5);
        hipno.setNoAi(true);
        Hipnosis.aplicar(hipno, null);
        plantar(new ItemStack(ModEntities.BONKCHOI_ITEM.get()), 0, 2, BonkChoiEntity.class);
        // Confirms the second placement succeeded, since plantar would otherwise return the first
        // plant.
        assertEquals(2, mundo.todos(BonkChoiEntity.class).size());
        mundo.ticks(8);
        assertNull(bonk.getTarget());
    }

    @Test
    void elHipnotizadoVuelveJuntoASuGuardiana() {
        ColipoderEntity coli = plantar(new ItemStack(ModEntities.COLIPODER_ITEM.get()), 0, 0, ColipoderEntity.class);
        // Starts 12 blocks from the guardian; after 200 ticks it must stand within 8 blocks but
        // farther than 6.
        Monster zombi = zombi(0.5, 12.5);
        Hipnosis.aplicar(zombi, coli);
        mundo.ticks(200);
        double d = zombi.distanceTo(coli);
        assertTrue(d <= 8.0 && d > 6.0, "distancia " + d);
    }

    @Test
    void sinGuardianaVivaNoHayEscolta() {
        Monster zombi = zombi(0.5, 12.5);
        Hipnosis.aplicar(zombi, null);
        // With a null guardian there is no UUID to follow, so the goal cannot start.
        assertFalse(new FollowGuardianGoal(zombi).canUse());
        ColipoderEntity coli = plantar(new ItemStack(ModEntities.COLIPODER_ITEM.get()), 0, 0, ColipoderEntity.class);
        Monster otro = zombi(4.5, 12.5);
        Hipnosis.aplicar(otro, coli);
        assertTrue(new FollowGuardianGoal(otro).canUse());
        // Death alone must stop the goal, before the body leaves the level.
        matar(coli);
        assertFalse(new FollowGuardianGoal(otro).canUse());
        coli.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        // One tick lets the level drop the removed entity, so the UUID lookup below returns null.
        mundo.ticks(1);
        assertNull(mundo.nivel.getEntity(coli.getUUID()));
        assertFalse(new FollowGuardianGoal(otro).canUse());
    }

    @Test
    void alMorirElZombiSeBorranSusIconosDeCarga() {
        Mob zombi = mundo.zombiQuieto(0.5, 65, 0.5);
        Mob icono = mundo.zombiQuieto(0.5, 65, 0.5);
        // Only riders carrying this tag are removed with their mount; otro has no tag and must
        // survive.
        icono.addTag("pvz_carga_icono");
        Mob otro = mundo.zombiQuieto(0.5, 65, 0.5);
        icono.startRiding(zombi, true);
        otro.startRiding(zombi, true);
        matar(zombi);
        assertTrue(icono.isRemoved());
        assertFalse(otro.isRemoved());
    }

    @Test
    void laMuerteDeUnNoMonstruoNoTocaSusIconos() {
        ColipoderEntity coli = plantar(new ItemStack(ModEntities.COLIPODER_ITEM.get()), 0, 0, ColipoderEntity.class);
        Mob icono = mundo.zombiQuieto(0.5, 65, 0.5);
        icono.addTag("pvz_carga_icono");
        icono.startRiding(coli, true);
        // ColipoderEntity is not a Monster, so its death leaves the tagged rider in place.
        matar(coli);
        assertFalse(icono.isRemoved());
    }

    /** Vértices que la capa dibuja con la textura de mantequilla sobre la copia de cliente. */
    private int mantequillaDibujada(Entity servidor) {
        // Looks up the client copy by network id; a missing copy would make render fail.
        Entity copia = Minecraft.getInstance().level.getEntity(servidor.getId());
        CountingBufferSource buffer = new CountingBufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(copia, 0F, new PoseStack(), buffer, 0xF000F0);
        // Counts only vertices drawn with the entity_cutout_no_cull render type and the layer's
        // texture, so other layers do not count.
        return buffer.vertices("entity_cutout_no_cull", MantequillaCabezaLayer.TEXTURE);
    }

    private MantequillaEntity lanzarMantequilla(Mob victima) {
        // Spawns the projectile 4 blocks behind the victim on the z axis at y 68, then aims it 1.9
        // above the victim's feet.
        MantequillaEntity mantequilla = mundo.poner(ModEntities.MANTEQUILLA.get(), victima.getX(), 68, victima.getZ() - 4);
        mantequilla.lanzarA(new Vec3(victima.getX(), victima.getY() + 1.9, victima.getZ()));
        return mantequilla;
    }

    @Test
    void laMantequillaInmovilizaYSeDibujaEnLaCabeza() {
        Mob zombi = mundo.zombiQuieto(0.5, 65, 0.5);
        lanzarMantequilla(zombi);
        int t = 0;
        // Waits at most 30 ticks for the hit; the loop ends as soon as the effect is present.
        while (!zombi.hasEffect(MantequillaEffects.holder()) && t++ < 30) {
            mundo.ticks(1);
        }
        // Read on the same tick the effect was applied, before the first decrement, so the full 80
        // remains.
        assertEquals(80, zombi.getEffect(MantequillaEffects.holder()).getDuration());
        assertEquals(0.0, zombi.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // AI is turned back on so that the unchanged position below is due to the effect, not to
        // setNoAi.
        zombi.setNoAi(false);
        mundo.ticks(1);
        assertTrue(mantequillaDibujada(zombi) > 0);
        Vec3 quieto = zombi.position();
        mundo.ticks(77);
        assertTrue(zombi.hasEffect(MantequillaEffects.holder()));
        assertEquals(quieto, zombi.position());
        assertTrue(mantequillaDibujada(zombi) > 0);
        // 1 + 77 + 2 = 80 ticks after the hit, the effect has run out and the layer draws nothing.
        mundo.ticks(2);
        assertFalse(zombi.hasEffect(MantequillaEffects.holder()));
        assertEquals(0, mantequillaDibujada(zombi));
        mundo.ticks(20);
        assertTrue(zombi.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0.0);
        assertTrue(zombi.position().distanceTo(quieto) > 0.5, "vuelve a andar");
    }

    @Test
    void laMantequillaNoQuedaEnMuertosNiSeDibujaEnInvisibles() {
        Mob debil = mundo.zombiQuieto(0.5, 65, 0.5);
        // With 5 health the butter hit kills this zombie, and a dead mob must not keep the effect.
        debil.setHealth(5F);
        Mob invisible = mundo.zombiQuieto(6.5, 65, 0.5);
        invisible.setInvisible(true);
        lanzarMantequilla(debil);
        lanzarMantequilla(invisible);
        mundo.ticks(20);
        assertTrue(debil.isDeadOrDying());
        assertFalse(debil.hasEffect(MantequillaEffects.holder()));
        assertTrue(invisible.hasEffect(MantequillaEffects.holder()));
        // The effect applies to the invisible zombie, but its head layer draws zero vertices.
        assertEquals(0, mantequillaDibujada(invisible));
    }

    @Test
    void elEfectoSombrioSeDaYSeAgota() {
        Mob zombi = mundo.zombiQuieto(0.5, 65, 0.5);
        var sombrio = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(ModEffects.SOMBRIO.get());
        // addEffect returns true when the effect is applied to the zombie.
        assertTrue(zombi.addEffect(new MobEffectInstance(sombrio, 40, 0)));
        double velocidad = zombi.getAttributeValue(Attributes.MOVEMENT_SPEED);
        mundo.ticks(10);
        // The duration drops by one per tick: 40 − 10 = 30.
        assertEquals(30, zombi.getEffect(sombrio).getDuration());
        // Sombrío leaves movement speed unchanged, unlike Mantequilla.
        assertEquals(velocidad, zombi.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mundo.ticks(30);
        assertFalse(zombi.hasEffect(sombrio));
    }
}
