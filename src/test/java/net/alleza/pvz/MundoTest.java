/*
 * JUnit tests of the mod's gameplay, each run against its own Mundo. Each test places entities,
 * advances server ticks and asserts the outcome: suns landing, being collected and expiring;
 * Dave's trades, profession and save data; when a villager inside or outside a village brings a
 * Dave; the tombstone's 200-tick summoning; which hostiles get plant-targeting goals; the Gatling
 * upgrade; and the shovel. The helpers clic and cuenta stand for the player's click and inventory.
 * Client-side checks look at copies taken with Minecraft.getInstance().level.copyOf.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SolEntity;
import net.alleza.pvz.entity.TumbaEntity;
import net.alleza.pvz.entity.VendedorEntity;
import net.alleza.pvz.entity.pvz1.GatlingPeaEntity;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;
import net.alleza.pvz.sun.SunCounter;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;

/** El mundo de la mod: soles, Dave y sus tratos, la tumba, los hostiles contra las plantas, la Gatling y la pala. */
class MundoTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh world and no
     * entities carry over.
     */
    private final Mundo mundo = new Mundo();

    /**
     * The given stack object itself is put in the hand, so a test can read its count or damage
     * after the click; pass ItemStack.EMPTY to click with an empty hand.
     */
    private InteractionResult clic(Entity e, ItemStack enMano) {
        mundo.jugador.setItemInHand(InteractionHand.MAIN_HAND, enMano);
        return mundo.jugador.interactOn(e, InteractionHand.MAIN_HAND);
    }

    /**
     * Counts the item across the player's whole inventory.
     */
    private int cuenta(Item item) {
        return mundo.jugador.getInventory().countItem(item);
    }

    private Villager aldeano(double x, double z) {
        // Places the villager at y=65, on top of the floor.
        return mundo.poner(EntityType.VILLAGER, x, 65, z);
    }

    @Test
    void elSolCaeSeRecogeYCaduca() {
        SolEntity recogido = mundo.poner(ModEntities.SOL.get(), 0.5, 68, 0.5);
        SolEntity otro = mundo.poner(ModEntities.SOL.get(), -2.5, 68, 0.5);
        SolEntity olvidado = mundo.poner(ModEntities.SOL.get(), 3.5, 68, 0.5);
        // caida counts the falling ticks; a sun released at y=68 must land on the floor's top face
        // at y=65 in under 40 ticks.
        int caida = 0;
        while (!olvidado.onGround()) {
            mundo.ticks(1);
            assertTrue(++caida < 40, "el sol no aterriza");
        }
        assertEquals(65.0, olvidado.getY(), 1e-6);
        // An empty-hand click collects a sun: one sun item goes to the inventory, the entity is
        // removed and the counter reads 25; a second sun brings it to 50.
        assertTrue(clic(recogido, ItemStack.EMPTY).consumesAction());
        assertEquals(1, cuenta(ModEntities.SOL_ITEM.get()));
        assertTrue(recogido.isRemoved());
        assertEquals(25, SunCounter.get(mundo.jugador));
        clic(otro, ItemStack.EMPTY);
        assertEquals(50, SunCounter.get(mundo.jugador));
        // The 199 + 1 split pins removal to exactly the 200th tick after the tick on which the sun
        // was first on the ground.
        mundo.ticks(199);
        assertFalse(olvidado.isRemoved());
        mundo.ticks(1);
        assertTrue(olvidado.isRemoved());
    }

    @Test
    void elSolNoRecibeGolpesNiProyectiles() {
        SolEntity sol = mundo.poner(ModEntities.SOL.get(), 0.5, 65, 0.5);
        // hurt returns false and health stays at 1, so the hit is refused outright rather than
        // absorbed.
        assertFalse(sol.hurt(mundo.nivel.damageSources().mobAttack(mundo.jugador), 10F));
        assertEquals(1F, sol.getHealth());
        assertFalse(sol.canBeHitByProjectile());
    }

    @Test
    void elSolEsUnaMonedaSinUso() {
        ItemStack soles = new ItemStack(ModEntities.SOL_ITEM.get(), 64);
        assertEquals(64, soles.getMaxStackSize());
        // Using a full stack of 64 suns on a block passes and leaves the count at 64, so the item
        // has no use of its own.
        assertEquals(InteractionResult.PASS, mundo.usar(soles, new BlockPos(0, 64, 0), Direction.UP));
        assertEquals(64, soles.getCount());
    }

    @Test
    void daveVendeUnLanzaguisantesPorCuatroSoles() {
        VendedorEntity dave = mundo.poner(ModEntities.VENDEDOR.get(), 0.5, 65, -16.5);
        // Takes the first cost count of each offer, in order; offer 1 costs 4 suns, which is what
        // the 4 held suns can pay.
        List<Integer> costes = dave.getOffers().stream().map(o -> o.getItemCostA().count()).toList();
        assertEquals(List.of(2, 4, 8, 12, 2, 6, 7, 6, 1, 8, 12, 10, 16, 8, 2, 12, 20, 4, 8, 12, 0), costes);
        // Clicking while holding suns opens trading, making the player Dave's trading partner.
        assertTrue(clic(dave, new ItemStack(ModEntities.SOL_ITEM.get(), 4)).consumesAction());
        assertSame(mundo.jugador, dave.getTradingPlayer());
        // Offer 1 turns the 4 suns into one Lanzaguisantes item; repeating it fails because no
        // suns remain.
        assertTrue(dave.trade(mundo.jugador, 1));
        assertEquals(1, cuenta(ModEntities.LANZAGUISANTES_ITEM.get()));
        assertEquals(0, cuenta(ModEntities.SOL_ITEM.get()));
        assertFalse(dave.trade(mundo.jugador, 1));
    }

    @Test
    void daveRecuperaOficioYOfertasYNoCierraElTrato() {
        VendedorEntity dave = mundo.poner(ModEntities.VENDEDOR.get(), 0.5, 65, -16.5);
        assertEquals("Dave", dave.getCustomName().getString());
        // Strips the profession and empties the offers; a single click restores FARMER and all 21
        // offers.
        dave.setVillagerData(new VillagerData(dave.getVillagerData().getType(), VillagerProfession.NONE, 1));
        dave.setOffers(new MerchantOffers());
        clic(dave, ItemStack.EMPTY);
        assertEquals(VillagerProfession.FARMER, dave.getVillagerData().getProfession());
        assertEquals(21, dave.getOffers().size());
        // El trato sigue abierto aunque el jugador se aleje.
        mundo.jugador.moveTo(0.5, 65, 18.5, 0, 0);
        // After the player moves 37 blocks away and 5 ticks run, the trade is still open.
        mundo.ticks(5);
        assertSame(mundo.jugador, dave.getTradingPlayer());
        // Las ofertas no se guardan: al cargar salen de los precios.
        CompoundTag tag = new CompoundTag();
        // Uses are raised before saving, so the reloaded copy showing 0 uses proves the offers
        // were rebuilt rather than read back.
        dave.getOffers().get(0).increaseUses();
        dave.addAdditionalSaveData(tag);
        assertFalse(tag.contains("Offers"));
        VendedorEntity copia = ModEntities.VENDEDOR.get().create(mundo.nivel);
        copia.readAdditionalSaveData(tag);
        assertEquals(0, copia.getOffers().get(0).getUses());
        assertEquals(21, copia.getOffers().size());
    }

    @Test
    void elHuevoDeDaveLoHaceAparecer() {
        // The egg is used on the top face of the block at y=64, so Dave must appear standing at
        // y=65 and already named.
        mundo.usar(new ItemStack(ModEntities.VENDEDOR_EGG.get()), new BlockPos(0, 64, 0), Direction.UP);
        List<VendedorEntity> daves = mundo.todos(VendedorEntity.class);
        assertEquals(1, daves.size());
        assertEquals("Dave", daves.get(0).getCustomName().getString());
        assertEquals(65.0, daves.get(0).getY(), 1e-6);
    }

    @Test
    void unAldeanoEnLaAldeaTraeAUnSoloDave() {
        // The village box covers the whole floor; the first villager inside it brings exactly one
        // farmer Dave within 7 blocks in both x and z.
        mundo.nivel.addVillage(new BoundingBox(-20, 60, -20, 20, 80, 20));
        Villager primero = aldeano(0.5, 0.5);
        List<VendedorEntity> daves = mundo.todos(VendedorEntity.class);
        assertEquals(1, daves.size());
        VendedorEntity dave = daves.get(0);
        assertTrue(Math.abs(dave.getX() - primero.getX()) <= 7 && Math.abs(dave.getZ() - primero.getZ()) <= 7);
        assertEquals(VillagerProfession.FARMER, dave.getVillagerData().getProfession());
        aldeano(5.5, 5.5);
        assertEquals(1, mundo.todos(VendedorEntity.class).size());
        // Con Dave en un chunk aún sin cargar, el aldeano que entra no trae otro Dave.
        dave.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        mundo.ticks(1);
        aldeano(-5.5, 5.5);
        assertEquals(0, mundo.todos(VendedorEntity.class).size());
    }

    @Test
    void fueraDeLaAldeaConDaveOConFalloNoHayOtroDave() {
        // While roto is set, any contains call on the tag set throws, so the village lookup fails;
        // an array is used because the anonymous class can only capture a final variable.
        boolean[] roto = {false};
        Set<TagKey<Structure>> tags = new HashSet<>(Set.of(StructureTags.VILLAGE)) {
            @Override
            public boolean contains(Object o) {
                if (roto[0]) throw new IllegalStateException("consulta rota");
                return super.contains(o);
            }
        };
        mundo.nivel.structureManager().addStart(new StructureStart(new Structure(ResourceLocation.withDefaultNamespace("village_plains"), tags),
                new BoundingBox(-20, 60, -20, 0, 80, 0)));
        // The structure covers only -20..0 in x and z, so a villager at (10.5, 10.5) is outside
        // any village and brings no Dave.
        aldeano(10.5, 10.5);
        assertEquals(0, mundo.todos(VendedorEntity.class).size());
        // La propia entrada de Dave no trae otro Dave.
        mundo.poner(ModEntities.VENDEDOR.get(), -5.5, 65, -5.5).discard();
        mundo.ticks(1);
        assertEquals(0, mundo.todos(VendedorEntity.class).size());
        roto[0] = true;
        // The same spot inside the village brings no Dave while the lookup throws, and exactly one
        // once roto is cleared.
        aldeano(-10.5, -10.5);
        assertEquals(0, mundo.todos(VendedorEntity.class).size());
        roto[0] = false;
        aldeano(-10.5, -10.5);
        assertEquals(1, mundo.todos(VendedorEntity.class).size());
    }

    @Test
    void laTumbaInvocaUnHostilCadaDiezSegundos() {
        mundo.usar(new ItemStack(ModEntities.TUMBA_ITEM.get()), new BlockPos(0, 64, 0), Direction.UP);
        TumbaEntity tumba = mundo.todos(TumbaEntity.class).get(0);
        // For 199 ticks the tombstone is the only Monster; on tick 200 exactly one hostile of the
        // nine listed types appears within 1 block in x and z of (0.5, 0.5) and 0 to 1 block above
        // the floor.
        mundo.ticks(199);
        assertEquals(List.of(tumba), mundo.todos(Monster.class));
        mundo.ticks(1);
        List<Monster> invocados = mundo.todos(Monster.class).stream().filter(m -> m != tumba).toList();
        assertEquals(1, invocados.size());
        Monster m = invocados.get(0);
        assertTrue(List.of(EntityType.ZOMBIE, EntityType.HUSK, EntityType.DROWNED, EntityType.SKELETON, EntityType.STRAY,
                EntityType.SPIDER, EntityType.CAVE_SPIDER, EntityType.CREEPER, EntityType.WITCH).contains(m.getType()));
        assertTrue(Math.abs(m.getX() - 0.5) <= 1 && Math.abs(m.getZ() - 0.5) <= 1 && m.getY() - 65 >= 0 && m.getY() - 65 <= 1);
        // The client copy has its summon animation started, so the summon reaches the client side.
        TumbaEntity copia = (TumbaEntity) Minecraft.getInstance().level.copyOf(tumba);
        assertTrue(copia.summonAnimationState.isStarted());
    }

    @Test
    void laTumbaEncerradaCayendoOMuriendoNoInvoca() {
        TumbaEntity encerrada = mundo.poner(ModEntities.TUMBA.get(), 0.5, 65, 0.5);
        for (int i = 0; i < 18; i++) {
            // x = i%3-1 and z = i/3%3-1 walk a 3×3 square around the tombstone, and y = 65 + i/9
            // stacks two layers; e.g. i=10 gives (0, 66, -1).
            mundo.nivel.setBlockAndUpdate(new BlockPos(i % 3 - 1, 65 + i / 9, i / 3 % 3 - 1), Blocks.STONE.defaultBlockState());
        }
        TumbaEntity cayendo = mundo.poner(ModEntities.TUMBA.get(), 10.5, 120, 10.5);
        TumbaEntity muriendo = mundo.poner(ModEntities.TUMBA.get(), -10.5, 65, -10.5);
        // The falling tombstone starts at y=120, and the dying one takes 1000 damage at tick 195,
        // just before the 200-tick summon; none of the three summons or broadcasts SUMMON_EVENT.
        mundo.ticks(195);
        muriendo.hurt(mundo.nivel.damageSources().generic(), 1000F);
        mundo.ticks(5);
        assertTrue(cayendo.onGround());
        assertEquals(List.of(), mundo.todos(Monster.class).stream().filter(m -> !(m instanceof TumbaEntity)).toList());
        assertTrue(mundo.nivel.entityEvents.stream().noneMatch(e -> e.event() == TumbaEntity.SUMMON_EVENT));
        assertTrue(encerrada.isAlive());
    }

    @Test
    void elZombiPersigueAlLanzaguisantes() {
        // Lejos del jugador (a más de 35 bloques del zombi), que también es su blanco.
        LanzaguisantesEntity planta = mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.5, 65, 18.5);
        Mob zombi = mundo.poner(EntityType.ZOMBIE, 8.5, 65, 18.5);
        for (int i = 0; i < 100 && zombi.getTarget() == null; i++) {
            mundo.ticks(1);
        }
        assertSame(planta, zombi.getTarget());
    }

    @Test
    void soloLosHostilesDelServidorCazanPlantas() {
        Mob zombi = mundo.poner(EntityType.ZOMBIE, 8.5, 65, 0.5);
        Mob bonk = mundo.poner(ModEntities.BONKCHOI.get(), 3.5, 65, 3.5);
        TumbaEntity tumba = mundo.poner(ModEntities.TUMBA.get(), -3.5, 65, 3.5);
        // One tick runs before the client copy of the zombie is taken.
        mundo.ticks(1);
        Mob copia = (Mob) Minecraft.getInstance().level.copyOf(zombi);
        // The zombie and the tombstone each gain 20 target goals on the server; the bonkchoi and
        // the client copy gain none.
        assertEquals(20, metas(zombi));
        assertEquals(20, metas(tumba));
        assertEquals(0, metas(bonk));
        assertEquals(0, metas(copia));
    }

    /** Metas de blanco que la mod añadió al entrar (las del tipo recién creado no cuentan). */
    private static long metas(Mob mob) {
        // The fresh instance is created but never added to the level, so subtracting its count
        // leaves only the goals added when the mob joined; goals the type always has appear in
        // both counts and cancel out.
        return buscaBlancos(mob) - buscaBlancos((Mob) mob.getType().create(mob.level()));
    }

    private static long buscaBlancos(Mob mob) {
        return mob.targetSelector.getAvailableGoals().stream()
                .filter(g -> g.getGoal() instanceof NearestAttackableTargetGoal<?> && g.getPriority() == 2).count();
    }

    @Test
    void laGatlingSustituyeALaRepetidora() {
        RepetidoraEntity repetidora = mundo.poner(ModEntities.REPETIDORA.get(), 0.5, 65, 0.5);
        // A yaw of 90 is set so the test can check that the replacement keeps the rotation.
        repetidora.setYRot(90F);
        ItemStack gatling = new ItemStack(ModEntities.GATLING_ITEM.get());
        // In survival the click replaces the Repetidora with one Gatling at the same x and yaw and
        // uses up the stack.
        assertEquals(InteractionResult.SUCCESS, clic(repetidora, gatling));
        assertTrue(repetidora.isRemoved());
        List<GatlingPeaEntity> nuevas = mundo.todos(GatlingPeaEntity.class);
        assertEquals(1, nuevas.size());
        assertEquals(0.5, nuevas.get(0).getX());
        assertEquals(90F, nuevas.get(0).getYRot());
        assertEquals(0, gatling.getCount());
        // With instabuild on, the upgrade still happens but the held stack keeps its count of 1.
        mundo.jugador.getAbilities().instabuild = true;
        RepetidoraEntity otra = mundo.poner(ModEntities.REPETIDORA.get(), 3.5, 65, 0.5);
        ItemStack creativo = new ItemStack(ModEntities.GATLING_ITEM.get());
        clic(otra, creativo);
        assertEquals(1, creativo.getCount());
        assertEquals(2, mundo.todos(GatlingPeaEntity.class).size());
    }

    @Test
    void laGatlingSoloMejoraRepetidorasEnElServidor() {
        RepetidoraEntity repetidora = mundo.poner(ModEntities.REPETIDORA.get(), 0.5, 65, 0.5);
        LanzaguisantesEntity lanza = mundo.poner(ModEntities.LANZAGUISANTES.get(), 3.5, 65, 0.5);
        // One tick runs before the client copy of the Repetidora is taken.
        mundo.ticks(1);
        ItemStack gatling = new ItemStack(ModEntities.GATLING_ITEM.get());
        // A Gatling used on a Lanzaguisantes, a sun item used on the Repetidora, and a Gatling
        // used by the client player on the client copy all leave both plants in place, the stack
        // at 1 and no Gatling in the world.
        clic(lanza, gatling);
        clic(repetidora, new ItemStack(ModEntities.SOL_ITEM.get()));
        Minecraft.getInstance().player.setItemInHand(InteractionHand.MAIN_HAND, gatling);
        Minecraft.getInstance().player.interactOn(Minecraft.getInstance().level.copyOf(repetidora), InteractionHand.MAIN_HAND);
        assertEquals(1, gatling.getCount());
        assertFalse(repetidora.isRemoved() || lanza.isRemoved());
        assertEquals(0, mundo.todos(GatlingPeaEntity.class).size());
    }

    @Test
    void laPalaDesplantaYEspera() {
        LanzaguisantesEntity planta = mundo.poner(ModEntities.LANZAGUISANTES.get(), 0.5, 65, 0.5);
        LanzaguisantesEntity segunda = mundo.poner(ModEntities.LANZAGUISANTES.get(), 3.5, 65, 0.5);
        ItemStack pala = new ItemStack(ModEntities.PALA_ITEM.get());
        // The shovel removes the plant, drops exactly one item entity holding the plant's item,
        // takes 1 damage and goes on cooldown.
        assertEquals(InteractionResult.SUCCESS, clic(planta, pala));
        assertTrue(planta.isRemoved());
        List<ItemEntity> sobres = mundo.todos(ItemEntity.class);
        assertEquals(1, sobres.size());
        assertSame(ModEntities.LANZAGUISANTES_ITEM.get(), sobres.get(0).getItem().getItem());
        assertEquals(1, pala.getDamageValue());
        assertTrue(mundo.jugador.getCooldowns().isOnCooldown(ModEntities.PALA_ITEM.get()));
        // After 100 ticks the second plant still cannot be dug up, so the wait lasts longer than
        // 100 ticks, and the shovel takes no further damage.
        mundo.ticks(100);
        assertEquals(InteractionResult.PASS, clic(segunda, pala));
        assertFalse(segunda.isRemoved());
        assertEquals(1, pala.getDamageValue());
    }

    @Test
    void laPalaNoDesplantaLoQueNoEsPlanta() {
        Entity[] otros = {mundo.zombiQuieto(0.5, 65, 0.5), mundo.poner(ModEntities.PETACEREZA.get(), 3.5, 65, 0.5),
                mundo.poner(ModEntities.PUA_HIELO.get(), 6.5, 65, 0.5), mundo.poner(ModEntities.TUMBA.get(), 9.5, 65, 0.5),
                mundo.poner(ModEntities.VENDEDOR.get(), -3.5, 65, 0.5)};
        ItemStack pala = new ItemStack(ModEntities.PALA_ITEM.get());
        for (Entity e : otros) {
            InteractionResult r = clic(e, pala);
            // Dave is exempt from the PASS check because clicking him opens trading; none of the
            // five entities is removed, and the shovel ends with no damage and no cooldown.
            assertTrue(e instanceof VendedorEntity || r == InteractionResult.PASS, e.toString());
            assertFalse(e.isRemoved());
        }
        assertEquals(0, pala.getDamageValue());
        assertFalse(mundo.jugador.getCooldowns().isOnCooldown(ModEntities.PALA_ITEM.get()));
    }
}
