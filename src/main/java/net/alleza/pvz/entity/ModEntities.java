/*
 * Registers the mod's entity types, their items and four creative-mode tabs under the "pvz"
 * namespace through Forge deferred registers, and adds static helpers that test whether a spot can
 * take a new entity. Each registered value is built by a lazy supplier, so a tab's icon and item
 * list, and the spawn egg's entity type, are only resolved through get() once registration has
 * run; this is why the tabs can name item fields declared further down. The helpers build on one
 * another: bloqueOcupado asks hayPlantaEn and adds a separate PetacerezaEntity query, while
 * apoyada tests the block underfoot and falls back to sobreNenufar for support by a living
 * NenufarEntity.
 */
package net.alleza.pvz.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.LimapleurodonEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.heroes.SombraVerdeEntity;
import net.alleza.pvz.entity.pvz1.CarnivoraEntity;
import net.alleza.pvz.entity.pvz1.GatlingPeaEntity;
import net.alleza.pvz.entity.pvz1.GirasolEntity;
import net.alleza.pvz.entity.pvz1.HielaguisantesEntity;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;
import net.alleza.pvz.entity.pvz1.LanzamaizEntity;
import net.alleza.pvz.entity.pvz1.MelonpultaEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;
import net.alleza.pvz.entity.pvz1.NuezEntity;
import net.alleza.pvz.entity.pvz1.PapapumEntity;
import net.alleza.pvz.entity.pvz1.PetacerezaEntity;
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;
import net.alleza.pvz.entity.pvz3.LechugaEntity;
import net.alleza.pvz.entity.pvz3.PuaHieloEntity;
import net.alleza.pvz.item.PalaItem;
import net.alleza.pvz.item.TumbaItem;
import net.alleza.pvz.item.heroes.BananosaurioItem;
import net.alleza.pvz.item.heroes.LimapleurodonItem;
import net.alleza.pvz.item.heroes.MataMagicaItem;
import net.alleza.pvz.item.heroes.SombraVerdeItem;
import net.alleza.pvz.item.heroes.VelocirabanoItem;
import net.alleza.pvz.item.pvz1.CarnivoraItem;
import net.alleza.pvz.item.pvz1.GatlingPeaItem;
import net.alleza.pvz.item.pvz1.GirasolItem;
import net.alleza.pvz.item.pvz1.HielaguisantesItem;
import net.alleza.pvz.item.pvz1.LanzaguisantesItem;
import net.alleza.pvz.item.pvz1.LanzamaizItem;
import net.alleza.pvz.item.pvz1.MelonpultaItem;
import net.alleza.pvz.item.pvz1.NenufarItem;
import net.alleza.pvz.item.pvz1.NuezItem;
import net.alleza.pvz.item.pvz1.PapapumItem;
import net.alleza.pvz.item.pvz1.PetacerezaItem;
import net.alleza.pvz.item.pvz1.RepetidoraItem;
import net.alleza.pvz.item.pvz1.SetaDesesperadaItem;
import net.alleza.pvz.item.pvz2.BonkChoiItem;
import net.alleza.pvz.item.pvz2.ColipoderItem;
import net.alleza.pvz.item.pvz3.BocaDragonGelidaItem;
import net.alleza.pvz.item.pvz3.LechugaItem;

public class ModEntities {

    /**
     * Entity types registered here are keyed "pvz:<name>", and each build() argument repeats that
     * same id, so the two strings are kept in step for every entry.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz");

    /**
     * Several items share their names with entity types ("girasol", "nuez", "lechuga", and others)
     * without clashing, because items and entity types are kept in separate registries.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz");

    /**
     * This register uses the vanilla registry key rather than a ForgeRegistries entry; the four
     * tabs below all sit in the top row, at columns 0 to 3.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "pvz");

    /**
     * The icon is a supplier, so ICON_PVZ1 is only read when the tab is drawn; calling get() on a
     * RegistryObject before its registry has been filled throws, so these item fields must not be
     * read eagerly while the class initialises.
     */
    public static final RegistryObject<CreativeModeTab> PVZ1_TAB = TABS.register("pvz1", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.pvz.pvz1"))
                    .icon(() -> new ItemStack(ModEntities.ICON_PVZ1.get()))
                    .displayItems((params, output) -> {
                        // The accept calls run in order and set the order the stacks appear in the
                        // tab; the builder rejects the same stack being added twice to one tab, so
                        // each item is listed only once here.
                        output.accept(ModEntities.LANZAGUISANTES_ITEM.get());
                        output.accept(ModEntities.REPETIDORA_ITEM.get());
                        output.accept(ModEntities.GATLING_ITEM.get());
                        output.accept(ModEntities.GIRASOL_ITEM.get());
                        output.accept(ModEntities.PETACEREZA_ITEM.get());
                        output.accept(ModEntities.NUEZ_ITEM.get());
                        output.accept(ModEntities.PAPAPUM_ITEM.get());
                        output.accept(ModEntities.HIELAGUISANTES_ITEM.get());
                        output.accept(ModEntities.CARNIVORA_ITEM.get());
                        output.accept(ModEntities.NENUFAR_ITEM.get());
                        output.accept(ModEntities.MELONPULTA_ITEM.get());
                        output.accept(ModEntities.LANZAMAIZ_ITEM.get());
                        output.accept(ModEntities.SETA_DESESPERADA_ITEM.get());
                    })
                    .build()
    );

    /**
     * Column 1 of the top row; its list mixes items from the pvz2 packages with LECHUGA_ITEM and
     * BOCA_DRAGON_GELIDA_ITEM from the pvz3 packages.
     */
    public static final RegistryObject<CreativeModeTab> PVZ2_TAB = TABS.register("pvz2", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 1)
                    .title(Component.translatable("itemGroup.pvz.pvz2"))
                    .icon(() -> new ItemStack(ModEntities.ICON_PVZ2.get()))
                    .displayItems((params, output) -> {
                        output.accept(ModEntities.BONKCHOI_ITEM.get());
                        output.accept(ModEntities.COLIPODER_ITEM.get());
                        output.accept(ModEntities.LECHUGA_ITEM.get());
                        output.accept(ModEntities.BOCA_DRAGON_GELIDA_ITEM.get());
                    })
                    .build()
    );

    /**
     * The tab id is "pvz_heroes", not the field name, and the translation key follows the id.
     */
    public static final RegistryObject<CreativeModeTab> HEROES_TAB = TABS.register("pvz_heroes", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 2)
                    .title(Component.translatable("itemGroup.pvz.pvz_heroes"))
                    .icon(() -> new ItemStack(ModEntities.ICON_HEROES.get()))
                    .displayItems((params, output) -> {
                        output.accept(ModEntities.VELOCIRABANO_ITEM.get());
                        output.accept(ModEntities.BANANOSAURIO_ITEM.get());
                        output.accept(ModEntities.SOMBRA_VERDE_ITEM.get());
                        output.accept(ModEntities.LIMAPLEURODON_ITEM.get());
                        output.accept(ModEntities.MATAMAGICA_ITEM.get());
                    })
                    .build()
    );

    /**
     * Column 3; this tab mixes plain items, the durability-based PALA_ITEM and the VENDEDOR spawn
     * egg.
     */
    public static final RegistryObject<CreativeModeTab> ITEMS_TAB = TABS.register("items", () ->
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 3)
                    .title(Component.translatable("itemGroup.pvz.items"))
                    .icon(() -> new ItemStack(ModEntities.ICON_ITEMS.get()))
                    .displayItems((params, output) -> {
                        output.accept(ModEntities.SOL_ITEM.get());
                        output.accept(ModEntities.PALA_ITEM.get());
                        // The egg spawns the type registered as "pvz:dave", defined in the
                        // VENDEDOR field.
                        output.accept(ModEntities.VENDEDOR_EGG.get());
                        output.accept(ModEntities.TUMBA_ITEM.get());
                    })
                    .build()
    );

    /**
     * Each entity entry follows this pattern: sized(width, height) sets the hitbox in blocks, and
     * clientTrackingRange(n) sets in chunks how far away clients still receive the entity. With
     * width 0.8 and the entity at x = 5.5, the box spans 5.1 to 5.9, inside the unit box that
     * bloqueOcupado tests for block 5.
     */
    public static final RegistryObject<EntityType<GirasolEntity>> GIRASOL =
            ENTITY_TYPES.register("girasol",
                    () -> EntityType.Builder.of(GirasolEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.2f).clientTrackingRange(8)
                            .build("pvz:girasol"));

    /**
     * MISC category, so this type is not grouped with the CREATURE or MONSTER entries for spawn
     * caps.
     */
    public static final RegistryObject<EntityType<SolEntity>> SOL =
            ENTITY_TYPES.register("sol",
                    () -> EntityType.Builder.of(SolEntity::new, MobCategory.MISC)
                            .sized(0.6f, 0.6f).clientTrackingRange(8)
                            .build("pvz:sol"));

    /**
     * The registry id and the field are "velocirabano" while the class is RabanosaurioEntity;
     * lookups by id must use "velocirabano".
     */
    public static final RegistryObject<EntityType<RabanosaurioEntity>> VELOCIRABANO =
            ENTITY_TYPES.register("velocirabano",
                    () -> EntityType.Builder.of(RabanosaurioEntity::new, MobCategory.MONSTER)
                            .sized(0.8f, 1.3f).clientTrackingRange(8)
                            .build("pvz:velocirabano"));

    /**
     * The MONSTER category differs from the CREATURE used by most entries, yet hayPlantaEn still
     * counts BonkChoiEntity (as it does RabanosaurioEntity, BananosaurioEntity and
     * MataMagicaEntity), so the category has no effect on the placement checks.
     */
    public static final RegistryObject<EntityType<BonkChoiEntity>> BONKCHOI =
            ENTITY_TYPES.register("bonk_choi",
                    () -> EntityType.Builder.of(BonkChoiEntity::new, MobCategory.MONSTER)
                            .sized(0.8f, 0.9f).clientTrackingRange(8)
                            .build("pvz:bonk_choi"));

    public static final RegistryObject<EntityType<BananosaurioEntity>> BANANOSAURIO =
            ENTITY_TYPES.register("bananosaurio",
                    () -> EntityType.Builder.of(BananosaurioEntity::new, MobCategory.MONSTER)
                            .sized(0.8f, 2.0f).clientTrackingRange(8)
                            .build("pvz:bananosaurio"));

    public static final RegistryObject<EntityType<LanzaguisantesEntity>> LANZAGUISANTES =
            ENTITY_TYPES.register("lanzaguisantes",
                    () -> EntityType.Builder.of(LanzaguisantesEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.1f).clientTrackingRange(8)
                            .build("pvz:lanzaguisantes"));

    public static final RegistryObject<EntityType<RepetidoraEntity>> REPETIDORA =
            ENTITY_TYPES.register("repetidora",
                    () -> EntityType.Builder.of(RepetidoraEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.1f).clientTrackingRange(8)
                            .build("pvz:repetidora"));

    public static final RegistryObject<EntityType<GatlingPeaEntity>> GATLING =
            ENTITY_TYPES.register("gatling_pea",
                    () -> EntityType.Builder.of(GatlingPeaEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.6f).clientTrackingRange(8)
                            .build("pvz:gatling_pea"));

    public static final RegistryObject<EntityType<ColipoderEntity>> COLIPODER =
            ENTITY_TYPES.register("colipoder",
                    () -> EntityType.Builder.of(ColipoderEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.4f).clientTrackingRange(8)
                            .build("pvz:colipoder"));

    public static final RegistryObject<EntityType<CarnivoraEntity>> CARNIVORA =
            ENTITY_TYPES.register("carnivora",
                    () -> EntityType.Builder.of(CarnivoraEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.0f).clientTrackingRange(8)
                            .build("pvz:carnivora"));

    /**
     * The hitbox is only 0.1 high, so the top surface that sobreNenufar compares against sits 0.1
     * above the entity's y. NenufarEntity is left out of hayPlantaEn, so a block holding only this
     * entity does not count as occupied.
     */
    public static final RegistryObject<EntityType<NenufarEntity>> NENUFAR =
            ENTITY_TYPES.register("nenufar",
                    () -> EntityType.Builder.of(NenufarEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 0.1f).clientTrackingRange(8)
                            .build("pvz:nenufar"));

    public static final RegistryObject<EntityType<LimapleurodonEntity>> LIMAPLEURODON =
            ENTITY_TYPES.register("limapleurodon",
                    () -> EntityType.Builder.of(LimapleurodonEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 0.9f).clientTrackingRange(8)
                            .build("pvz:limapleurodon"));

    public static final RegistryObject<EntityType<MataMagicaEntity>> MATAMAGICA =
            ENTITY_TYPES.register("mata_magica",
                    () -> EntityType.Builder.of(MataMagicaEntity::new, MobCategory.MONSTER)
                            .sized(0.8f, 2.6f).clientTrackingRange(8)
                            .build("pvz:mata_magica"));

    public static final RegistryObject<EntityType<SetaDesesperadaEntity>> SETA_DESESPERADA =
            ENTITY_TYPES.register("seta_desesperada",
                    () -> EntityType.Builder.of(SetaDesesperadaEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 0.8f).clientTrackingRange(8)
                            .build("pvz:seta_desesperada"));

    /**
     * The small MISC entries with tracking range 4 (spores, FRIJOL, ONDA, GUISANTE and similar)
     * stop being sent to clients beyond 4 chunks, half the 8 used by the larger entities.
     */
    public static final RegistryObject<EntityType<SetaDesesperadaSporeEntity>> SETA_DESESPERADA_SPORE =
            ENTITY_TYPES.register("seta_desesperada_spore",
                    () -> EntityType.Builder.of(SetaDesesperadaSporeEntity::new, MobCategory.MISC)
                            .sized(0.2f, 0.2f).clientTrackingRange(4)
                            .build("pvz:seta_desesperada_spore"));

    public static final RegistryObject<EntityType<FrijolEntity>> FRIJOL =
            ENTITY_TYPES.register("frijol",
                    () -> EntityType.Builder.of(FrijolEntity::new, MobCategory.MISC)
                            .sized(0.3f, 0.3f).clientTrackingRange(4)
                            .build("pvz:frijol"));

    /**
     * Registered as "onda_colipoder", not "onda", so the saved id and the field name differ.
     */
    public static final RegistryObject<EntityType<OndaEntity>> ONDA =
            ENTITY_TYPES.register("onda_colipoder",
                    () -> EntityType.Builder.of(OndaEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f).clientTrackingRange(4)
                            .build("pvz:onda_colipoder"));

    public static final RegistryObject<EntityType<GuisanteEntity>> GUISANTE =
            ENTITY_TYPES.register("guisante",
                    () -> EntityType.Builder.of(GuisanteEntity::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f).clientTrackingRange(4)
                            .build("pvz:guisante"));

    public static final RegistryObject<EntityType<NuezEntity>> NUEZ =
            ENTITY_TYPES.register("nuez",
                    () -> EntityType.Builder.of(NuezEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.3f).clientTrackingRange(8)
                            .build("pvz:nuez"));

    /**
     * Unlike the other placeable entries this one is MISC, tracked out to 10 chunks, and has its
     * position sent every tick by updateInterval(1). fireImmune() makes it ignore fire and
     * burning. Because hayPlantaEn does not list PetacerezaEntity, bloqueOcupado queries it on its
     * own.
     */
    public static final RegistryObject<EntityType<PetacerezaEntity>> PETACEREZA =
            ENTITY_TYPES.register("petacereza",
                    () -> EntityType.Builder.of(PetacerezaEntity::new, MobCategory.MISC)
                            .sized(0.8f, 1.8f)
                            .clientTrackingRange(10)
                            .updateInterval(1)
                            .fireImmune()
                            .build("pvz:petacereza"));

    public static final RegistryObject<EntityType<PapapumEntity>> PAPAPUM =
            ENTITY_TYPES.register("papapum",
                    () -> EntityType.Builder.of(PapapumEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 0.9f).clientTrackingRange(8)
                            .build("pvz:papapum"));

    public static final RegistryObject<EntityType<SombraVerdeEntity>> SOMBRA_VERDE =
            ENTITY_TYPES.register("sombra_verde",
                    () -> EntityType.Builder.of(SombraVerdeEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.2f).clientTrackingRange(8)
                            .build("pvz:sombra_verde"));

    public static final RegistryObject<EntityType<GuisanteGrandeEntity>> GUISANTE_GRANDE =
            ENTITY_TYPES.register("guisante_grande",
                    () -> EntityType.Builder.of(GuisanteGrandeEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f).clientTrackingRange(4)
                            .build("pvz:guisante_grande"));

    public static final RegistryObject<EntityType<HielaguisantesEntity>> HIELAGUISANTES =
            ENTITY_TYPES.register("hielaguisantes",
                    () -> EntityType.Builder.of(HielaguisantesEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.1f).clientTrackingRange(8)
                            .build("pvz:hielaguisantes"));

    public static final RegistryObject<EntityType<GuisanteHieloEntity>> GUISANTE_HIELO =
            ENTITY_TYPES.register("guisante_hielo",
                    () -> EntityType.Builder.of(GuisanteHieloEntity::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f).clientTrackingRange(4)
                            .build("pvz:guisante_hielo"));

    public static final RegistryObject<EntityType<CascaraBananaEntity>> CASCARA_BANANA =
            ENTITY_TYPES.register("cascara_banana",
                    () -> EntityType.Builder.of(CascaraBananaEntity::new, MobCategory.MISC)
                            .sized(0.7f, 0.2f).clientTrackingRange(4)
                            .build("pvz:cascara_banana"));

    /**
     * Width 1 fills the whole block; TumbaEntity is neither in hayPlantaEn nor in bloqueOcupado's
     * extra query, so it does not make its block occupied for those helpers.
     */
    public static final RegistryObject<EntityType<TumbaEntity>> TUMBA =
            ENTITY_TYPES.register("tumba",
                    () -> EntityType.Builder.of(TumbaEntity::new, MobCategory.MONSTER)
                            .sized(1f, 1.2f)
                            .clientTrackingRange(8)
                            .build("pvz:tumba"));

    /**
     * The registry id is "dave", and VENDEDOR_EGG refers to this field through a supplier.
     */
    public static final RegistryObject<EntityType<VendedorEntity>> VENDEDOR =
            ENTITY_TYPES.register("dave",
                    () -> EntityType.Builder.of(VendedorEntity::new, MobCategory.MISC)
                            .sized(0.7f, 2.4f)
                            .clientTrackingRange(8)
                            .build("pvz:dave"));

    public static final RegistryObject<EntityType<SandiaEntity>> SANDIA =
            ENTITY_TYPES.register("sandia",
                    () -> EntityType.Builder.of(SandiaEntity::new, MobCategory.MISC)
                            .sized(0.75f, 0.75f).clientTrackingRange(4)
                            .build("pvz:sandia"));

    public static final RegistryObject<EntityType<MelonpultaEntity>> MELONPULTA =
            ENTITY_TYPES.register("melonpulta",
                    () -> EntityType.Builder.of(MelonpultaEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.3f).clientTrackingRange(8)
                            .build("pvz:melonpulta"));

    public static final RegistryObject<EntityType<LanzamaizEntity>> LANZAMAIZ =
            ENTITY_TYPES.register("lanzamaiz",
                    () -> EntityType.Builder.of(LanzamaizEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 1.0f).clientTrackingRange(8)
                            .build("pvz:lanzamaiz"));

    /**
     * updateInterval(1) sends this fast-moving entity's position every tick instead of at the
     * builder's default interval of 3; MANTEQUILLA below does the same.
     */
    public static final RegistryObject<EntityType<GranoMaizEntity>> GRANO_MAIZ =
            ENTITY_TYPES.register("grano_maiz",
                    () -> EntityType.Builder.of(GranoMaizEntity::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(1)
                            .build("pvz:grano_maiz"));

    public static final RegistryObject<EntityType<MantequillaEntity>> MANTEQUILLA =
            ENTITY_TYPES.register("mantequilla",
                    () -> EntityType.Builder.of(MantequillaEntity::new, MobCategory.MISC)
                            .sized(0.3f, 0.3f).clientTrackingRange(4).updateInterval(1)
                            .build("pvz:mantequilla"));

    public static final RegistryObject<EntityType<LechugaEntity>> LECHUGA =
            ENTITY_TYPES.register("lechuga",
                    () -> EntityType.Builder.of(LechugaEntity::new, MobCategory.CREATURE)
                            .sized(0.9f, 1.4f).clientTrackingRange(8)
                            .build("pvz:lechuga"));

    /**
     * This MISC entry keeps tracking range 8 and a large 0.9 by 0.8 box, unlike the short-range
     * MISC entries sized 0.2 to 0.75.
     */
    public static final RegistryObject<EntityType<PuaHieloEntity>> PUA_HIELO =
            ENTITY_TYPES.register("pua_hielo",
                    () -> EntityType.Builder.of(PuaHieloEntity::new, MobCategory.MISC)
                            .sized(0.9f, 0.8f).clientTrackingRange(8)
                            .build("pvz:pua_hielo"));

    public static final RegistryObject<EntityType<BocaDragonGelidaEntity>> BOCA_DRAGON_GELIDA =
            ENTITY_TYPES.register("boca_dragon_gelida",
                    () -> EntityType.Builder.of(BocaDragonGelidaEntity::new, MobCategory.CREATURE)
                            .sized(0.9f, 1.4f).clientTrackingRange(8)
                            .build("pvz:boca_dragon_gelida"));

    /**
     * The egg receives a supplier of the entity type so it can be built before VENDEDOR is
     * resolved; the two hex ints are the egg's base colour and spot colour.
     */
    public static final RegistryObject<Item> VENDEDOR_EGG =
            ITEMS.register("dave_egg",
                    () -> new ForgeSpawnEggItem(() -> ModEntities.VENDEDOR.get(), 0x6B4A2F, 0xFFD94D,
                            new Item.Properties()));

    /**
     * Like the other placeable items below, it stacks to 16 rather than 64.
     */
    public static final RegistryObject<Item> PETACEREZA_ITEM =
            ITEMS.register("petacereza",
                    () -> new PetacerezaItem(new Item.Properties().stacksTo(16)));

    /**
     * Tests the full unit cube of pos. For pos (3, 64, -2), the box runs from (3, 64, -2) to (4,
     * 65, -1). An entity whose box only touches a face of this cube does not count, because box
     * overlap is strict.
     */
    public static boolean bloqueOcupado(Level level, BlockPos pos) {
        AABB caja = new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1.0, pos.getY() + 1.0, pos.getZ() + 1.0);
        // || short-circuits, so the PetacerezaEntity query only runs when hayPlantaEn finds
        // nothing.
        return hayPlantaEn(level, caja)
                || !level.getEntitiesOfClass(PetacerezaEntity.class, caja, e -> e.isAlive()).isEmpty();
    }

    /**
     * Returns true when at least one living entity of the twenty listed classes overlaps caja.
     * NenufarEntity, PetacerezaEntity, TumbaEntity, VendedorEntity and the projectile types are
     * not in the list, so a new type that should block placement has to be added to this chain.
     */
    public static boolean hayPlantaEn(Level level, AABB caja) {
        // The query is limited to LivingEntity, so non-living types never reach the predicate;
        // isAlive() drops entities that are dying or already removed. An empty result, including
        // when caja holds no entities, gives false.
        return !level.getEntitiesOfClass(LivingEntity.class, caja, e ->
                e.isAlive() && (
                        e instanceof GirasolEntity || e instanceof LanzaguisantesEntity
                        || e instanceof RepetidoraEntity || e instanceof GatlingPeaEntity
                        || e instanceof ColipoderEntity || e instanceof CarnivoraEntity
                        || e instanceof HielaguisantesEntity || e instanceof NuezEntity
                        || e instanceof PapapumEntity || e instanceof RabanosaurioEntity
                        || e instanceof BonkChoiEntity || e instanceof SombraVerdeEntity
                            || e instanceof LechugaEntity || e instanceof BocaDragonGelidaEntity
                            || e instanceof LimapleurodonEntity || e instanceof MataMagicaEntity
                            || e instanceof BananosaurioEntity || e instanceof MelonpultaEntity
                            || e instanceof LanzamaizEntity || e instanceof SetaDesesperadaEntity
                )
        ).isEmpty();
    }

    /**
     * Returns the first living NenufarEntity overlapping caja, or null when there is none, so
     * callers must check for null. When several overlap, which one comes first depends on the
     * order the level returns them in.
     */
    public static NenufarEntity nenufarEn(Level level, AABB caja) {
        return level.getEntitiesOfClass(NenufarEntity.class, caja, e -> e.isAlive())
                .stream().findFirst().orElse(null);
    }

    /**
     * True only for a water source state; flowing water fails. A waterlogged block also reports a
     * water source state, so it passes as well.
     */
    public static boolean esAguaQuieta(Level level, BlockPos pos) {
        return level.getFluidState(pos).is(Fluids.WATER)
                && level.getFluidState(pos).isSource();
    }

    /**
     * Intended for the server side: spawnAtLocation adds no item entity on the client, where only
     * the discard would take effect.
     */
    public static void convertirEnSobre(Entity planta, Item sobre) {
        // Drops a stack of one sobre at the entity's position before it is removed, while its
        // level and position are still in use.
        planta.spawnAtLocation(sobre);
        // discard() removes the entity without going through death, so no death drops or death
        // handling run; the item dropped above is the only drop.
        planta.discard();
    }

    /**
     * Returns true when (x, y, z), taken as an entity's feet, rests on a non-air block or on a
     * living NenufarEntity.
     */
    public static boolean apoyada(Level level, double x, double y, double z) {
        // Subtracting 0.01 makes feet at exactly y = 64.0 test block 63 rather than 64. Math.floor
        // keeps negative coordinates correct: for (10.5, 64.0, -3.2) this gives (10, 63, -4),
        // whereas a plain int cast would give -3.
        BlockPos abajo = new BlockPos((int) Math.floor(x),
                (int) Math.floor(y - 0.01), (int) Math.floor(z));
        // Any non-air state counts, including water and non-solid blocks such as grass or torches,
        // so standing above water counts as supported here.
        if (!level.getBlockState(abajo).isAir()) return true;
        // Only reached when the block below is air, so a NenufarEntity is the only other thing
        // that can support the position.
        return sobreNenufar(level, x, y, z);
    }

    // True when a living lily pad's top surface is right at the given height
    public static boolean sobreNenufar(Level level, double x, double y, double z) {
        // The search box reaches 0.6 around x and z, and runs from 0.6 below y to 0.1 above it.
        // This catches a pad whose 0.1-high box sits just under the feet; the real height test is
        // the tolerance check below.
        AABB zona = new AABB(x - 0.6, y - 0.6, z - 0.6,
                x + 0.6, y + 0.1, z + 0.6);
        for (NenufarEntity nenu : level.getEntitiesOfClass(NenufarEntity.class, zona, e -> e.isAlive())) {
            // With a pad at y = 63.0, maxY is 63.1. Feet at 63.1 give a difference of 0 and return
            // true; feet at 63.3 still fall inside the search box but differ by 0.2, which is not
            // below 0.15, so that pad is skipped.
            if (Math.abs(y - nenu.getBoundingBox().maxY) < 0.15) return true;
        }
        return false;
    }

    /**
     * A plain Item with default properties, so it has no behaviour of its own and the default
     * stack size.
     */
    public static final RegistryObject<Item> PLANTS_ICON =
            ITEMS.register("plants_icon", () -> new Item(new Item.Properties()));

    /**
     * Placeable items use a stack limit of 16, which is the same for each entry from here to
     * TUMBA_ITEM.
     */
    public static final RegistryObject<Item> GIRASOL_ITEM =
            ITEMS.register("girasol",
                    () -> new GirasolItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> SOMBRA_VERDE_ITEM =
            ITEMS.register("sombra_verde",
                    () -> new SombraVerdeItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> LANZAGUISANTES_ITEM =
            ITEMS.register("lanzaguisantes",
                    () -> new LanzaguisantesItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> REPETIDORA_ITEM =
            ITEMS.register("repetidora",
                    () -> new RepetidoraItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> GATLING_ITEM =
            ITEMS.register("gatling_pea",
                    () -> new GatlingPeaItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> COLIPODER_ITEM =
            ITEMS.register("colipoder",
                    () -> new ColipoderItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> NUEZ_ITEM =
            ITEMS.register("nuez",
                    () -> new NuezItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> BONKCHOI_ITEM =
            ITEMS.register("bonk_choi",
                    () -> new BonkChoiItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> PAPAPUM_ITEM =
            ITEMS.register("papapum",
                    () -> new PapapumItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> VELOCIRABANO_ITEM =
            ITEMS.register("velocirabano",
                    () -> new VelocirabanoItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> HIELAGUISANTES_ITEM =
            ITEMS.register("hielaguisantes",
                    () -> new HielaguisantesItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> BANANOSAURIO_ITEM =
            ITEMS.register("bananosaurio",
                    () -> new BananosaurioItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> CARNIVORA_ITEM =
            ITEMS.register("carnivora",
                    () -> new CarnivoraItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> NENUFAR_ITEM =
            ITEMS.register("nenufar",
                    () -> new NenufarItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> LIMAPLEURODON_ITEM =
            ITEMS.register("limapleurodon",
                    () -> new LimapleurodonItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> MATAMAGICA_ITEM =
            ITEMS.register("mata_magica",
                    () -> new MataMagicaItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> SETA_DESESPERADA_ITEM =
            ITEMS.register("seta_desesperada",
                    () -> new SetaDesesperadaItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> MELONPULTA_ITEM =
            ITEMS.register("melonpulta",
                    () -> new MelonpultaItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> LANZAMAIZ_ITEM =
            ITEMS.register("lanzamaiz",
                    () -> new LanzamaizItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> LECHUGA_ITEM =
            ITEMS.register("lechuga",
                    () -> new LechugaItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> BOCA_DRAGON_GELIDA_ITEM =
            ITEMS.register("boca_dragon_gelida",
                    () -> new BocaDragonGelidaItem(new Item.Properties().stacksTo(16)));

    public static final RegistryObject<Item> TUMBA_ITEM =
            ITEMS.register("tumba",
                    () -> new TumbaItem(new Item.Properties().stacksTo(16)));

    /**
     * durability(PalaItem.USOS) gives the item that many uses and also limits its stack size to 1,
     * so no stacksTo call is needed.
     */
    public static final RegistryObject<Item> PALA_ITEM =
            ITEMS.register("pala",
                    () -> new PalaItem(new Item.Properties().durability(PalaItem.USOS)));

    /**
     * This and the other icon_* items are plain items; ICON_PVZ1, ICON_PVZ2, ICON_HEROES and
     * ICON_ITEMS are read by the tabs' icon suppliers.
     */
    public static final RegistryObject<Item> ICON_PVZ1 =
            ITEMS.register("icon_pvz1", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ICON_PVZ2 =
            ITEMS.register("icon_pvz2", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ICON_HEROES =
            ITEMS.register("icon_heroes", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ICON_PALA =
            ITEMS.register("icon_pala", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ICON_ITEMS =
            ITEMS.register("icon_items", () -> new Item(new Item.Properties()));

    /**
     * stacksTo(64) equals the default maximum, so this item stacks like an ordinary item, unlike
     * the placeable items capped at 16.
     */
    public static final RegistryObject<Item> SOL_ITEM =
            ITEMS.register("sol",
                    () -> new Item(new Item.Properties().stacksTo(64)));

}
