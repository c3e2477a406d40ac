/*
 * Start-up checks run against the mod as loaded for tests: registry entries, starting health of
 * every living pvz entity type, rendering of every pvz type, creative-tab contents and order, the
 * tombstone's natural spawn rule and the common config file. Each test gets a new Mundo through
 * the field initialiser, since JUnit builds a new instance per test method, and reads its level
 * directly.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import net.alleza.pvz.entity.ModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CountingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

/** La mod arrancada por el cargador: registros, atributos, render, pestañas, reglas de aparición y config. */
class ArranqueTest {
    /**
     * Shared by the test methods of one instance only; spawning or block changes do not carry over
     * between tests.
     */
    private final Mundo mundo = new Mundo();

    private static ResourceLocation pvz(String path) {
        return ResourceLocation.fromNamespaceAndPath("pvz", path);
    }

    @Test
    void losRegistrosTienenLasEntradasDeLaMod() {
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(pvz("dave")));
        assertNotNull(BuiltInRegistries.ITEM.get(pvz("pala")));
        assertNotNull(BuiltInRegistries.MOB_EFFECT.get(pvz("mantequilla")));
        assertNotNull(BuiltInRegistries.MOB_EFFECT.get(pvz("sombrio")));
    }

    @Test
    void cadaTipoVivoNaceConSusAtributos() {
        // Expected max health for a subset of ids; living types missing from this map are only
        // checked for starting at full health.
        Map<String, Float> vida = Map.of("girasol", 32F, "sol", 1F, "velocirabano", 50F, "nuez", 70F,
                "sombra_verde", 100F, "tumba", 200F, "pua_hielo", 20F, "guisante", 1F, "lechuga", 30F);
        int vivos = 0;
        for (EntityType<?> tipo : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(tipo);
            // The pattern match skips types whose create returns null or a non-living entity, so
            // projectiles and similar types are not counted.
            if (id.getNamespace().equals("pvz") && tipo.create(mundo.nivel) instanceof LivingEntity vivo) {
                vivos++;
                // A freshly created entity must start at its own max health.
                assertEquals(vivo.getMaxHealth(), vivo.getHealth(), id.toString());
                if (vida.containsKey(id.getPath())) {
                    assertEquals(vida.get(id.getPath()), vivo.getMaxHealth(), id.toString());
                }
            }
        }
        // Any living pvz type added or removed changes this count.
        assertEquals(32, vivos);
    }

    @Test
    void cadaTipoSeDibujaConSuRenderYSusCapas() {
        int tipos = 0;
        for (EntityType<?> tipo : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(tipo);
            if (!id.getNamespace().equals("pvz")) {
                continue;
            }
            tipos++;
            // Created in the client level so the client render dispatcher can draw it.
            Entity copia = tipo.create(Minecraft.getInstance().level);
            CountingBufferSource buffer = new CountingBufferSource();
            Minecraft.getInstance().getEntityRenderDispatcher().render(copia, 0F, new PoseStack(), buffer, 0xF000F0);
            // Fails if the renderer produced no vertices, and lists any texture the buffer could
            // not find.
            assertTrue(buffer.totalVertices() > 0, id.toString());
            assertTrue(buffer.missingTextures.isEmpty(), id + " " + buffer.missingTextures);
        }
        // Of the 36 pvz types, 32 are living, so 4 render without being LivingEntity.
        assertEquals(36, tipos);
    }

    @Test
    void lasPestanasListanSusObjetosEnOrden() {
        List<ItemStack> pvz1 = ModEntities.PVZ1_TAB.get().getDisplayItems();
        // The first tab holds 13 items and must start with the peashooter item; order comes from
        // getDisplayItems.
        assertEquals(13, pvz1.size());
        assertEquals(ModEntities.LANZAGUISANTES_ITEM.get(), pvz1.get(0).getItem());
        // Compares registry paths in exact order, so reordering the tab breaks this test.
        assertEquals(List.of("bonk_choi", "colipoder", "lechuga", "boca_dragon_gelida"), ids(ModEntities.PVZ2_TAB.get().getDisplayItems()));
        assertEquals(5, ModEntities.HEROES_TAB.get().getDisplayItems().size());
        assertEquals(List.of("sol", "pala", "dave_egg", "tumba"), ids(ModEntities.ITEMS_TAB.get().getDisplayItems()));
    }

    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    @Test
    void laTumbaNoApareceEnPacifico() {
        BlockPos pos = new BlockPos(0, 65, 0);
        mundo.nivel.setBlockAndUpdate(pos.above(3), Blocks.STONE.defaultBlockState());
        // Only the difficulty differs between the two checks, so the false result comes from
        // switching to peaceful.
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.TUMBA.get(), mundo.nivel, MobSpawnType.NATURAL, pos, mundo.nivel.getRandom()));
        mundo.nivel.setDifficulty(Difficulty.PEACEFUL);
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.TUMBA.get(), mundo.nivel, MobSpawnType.NATURAL, pos, mundo.nivel.getRandom()));
    }

    @Test
    void laConfigComunSeEscribe() {
        // Passes once start-up has written pvz-common.toml under the config folder of the game
        // directory.
        assertTrue(Files.exists(StandInLoader.gameDir().resolve("config").resolve("pvz-common.toml")));
    }
}
