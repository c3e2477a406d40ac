/*
 * Wires the mod into Forge and defines how its creatures live in the world. The constructor hands
 * deferred registers for entity types, items, tabs and effects to the mod event bus, then attaches
 * listeners that give each custom entity type its attributes and ground spawn rules, and that
 * register network packets during common setup. Instance handlers on the game bus make hostile
 * monsters hunt the plant entities and let a player turn a RepetidoraEntity into a
 * GatlingPeaEntity by using the gatling item on it. Two client-only nested classes bind models and
 * renderers, add a butter head layer to living renderers, and open the shop on a key press.
 */
package net.alleza.pvz;

import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.alleza.pvz.client.gui.ShopScreen;
import net.alleza.pvz.client.model.BananosaurioModel;
import net.alleza.pvz.client.model.BocaDragonGelidaModel;
import net.alleza.pvz.client.model.BonkChoiModel;
import net.alleza.pvz.client.model.CascaraBananaModel;
import net.alleza.pvz.client.model.ColipoderModel;
import net.alleza.pvz.client.model.FrijolModel;
import net.alleza.pvz.client.model.GatlingPeaModel;
import net.alleza.pvz.client.model.GirasolModel;
import net.alleza.pvz.client.model.GranoMaizModel;
import net.alleza.pvz.client.model.GuisanteGrandeModel;
import net.alleza.pvz.client.model.GuisanteModel;
import net.alleza.pvz.client.model.HielaguisantesModel;
import net.alleza.pvz.client.model.LanzaguisantesModel;
import net.alleza.pvz.client.model.LanzamaizModel;
import net.alleza.pvz.client.model.LechugaModel;
import net.alleza.pvz.client.model.LimapleurodonModel;
import net.alleza.pvz.client.model.MantequillaCabezaLayer;
import net.alleza.pvz.client.model.MantequillaCabezaModel;
import net.alleza.pvz.client.model.MantequillaModel;
import net.alleza.pvz.client.model.MataMagicaModel;
import net.alleza.pvz.client.model.MelonpultaModel;
import net.alleza.pvz.client.model.NenufarModel;
import net.alleza.pvz.client.model.NuezLightModel;
import net.alleza.pvz.client.model.NuezMediumModel;
import net.alleza.pvz.client.model.NuezModel;
import net.alleza.pvz.client.model.NuezSevereModel;
import net.alleza.pvz.client.model.OndaModel;
import net.alleza.pvz.client.model.PapapumModel;
import net.alleza.pvz.client.model.PetacerezaModel;
import net.alleza.pvz.client.model.PlantaCarnivoraModel;
import net.alleza.pvz.client.model.PuaHieloModel;
import net.alleza.pvz.client.model.RabanosaurioModel;
import net.alleza.pvz.client.model.RepetidoraModel;
import net.alleza.pvz.client.model.SandiaModel;
import net.alleza.pvz.client.model.SetaDesesperadaModel;
import net.alleza.pvz.client.model.SetaDesesperadaSporeModel;
import net.alleza.pvz.client.model.SolModel;
import net.alleza.pvz.client.model.SombraVerdeModel;
import net.alleza.pvz.client.model.TumbaModel;
import net.alleza.pvz.client.model.VendedorModel;
import net.alleza.pvz.client.renderer.BananosaurioRenderer;
import net.alleza.pvz.client.renderer.BocaDragonGelidaRenderer;
import net.alleza.pvz.client.renderer.BonkChoiRenderer;
import net.alleza.pvz.client.renderer.CarnivoraRenderer;
import net.alleza.pvz.client.renderer.CascaraBananaRenderer;
import net.alleza.pvz.client.renderer.ColipoderRenderer;
import net.alleza.pvz.client.renderer.FrijolRenderer;
import net.alleza.pvz.client.renderer.GatlingPeaRenderer;
import net.alleza.pvz.client.renderer.GirasolRenderer;
import net.alleza.pvz.client.renderer.GranoMaizRenderer;
import net.alleza.pvz.client.renderer.GuisanteGrandeRenderer;
import net.alleza.pvz.client.renderer.GuisanteHieloRenderer;
import net.alleza.pvz.client.renderer.GuisanteRenderer;
import net.alleza.pvz.client.renderer.HielaguisantesRenderer;
import net.alleza.pvz.client.renderer.LanzaguisantesRenderer;
import net.alleza.pvz.client.renderer.LanzamaizRenderer;
import net.alleza.pvz.client.renderer.LechugaRenderer;
import net.alleza.pvz.client.renderer.LimapleurodonRenderer;
import net.alleza.pvz.client.renderer.MantequillaRenderer;
import net.alleza.pvz.client.renderer.MataMagicaRenderer;
import net.alleza.pvz.client.renderer.MelonpultaRenderer;
import net.alleza.pvz.client.renderer.NenufarRenderer;
import net.alleza.pvz.client.renderer.NuezRenderer;
import net.alleza.pvz.client.renderer.OndaRenderer;
import net.alleza.pvz.client.renderer.PapapumRenderer;
import net.alleza.pvz.client.renderer.PetacerezaRenderer;
import net.alleza.pvz.client.renderer.PuaHieloRenderer;
import net.alleza.pvz.client.renderer.RabanosaurioRenderer;
import net.alleza.pvz.client.renderer.RepetidoraRenderer;
import net.alleza.pvz.client.renderer.SandiaRenderer;
import net.alleza.pvz.client.renderer.SetaDesesperadaRenderer;
import net.alleza.pvz.client.renderer.SetaDesesperadaSporeRenderer;
import net.alleza.pvz.client.renderer.SolRenderer;
import net.alleza.pvz.client.renderer.SombraVerdeRenderer;
import net.alleza.pvz.client.renderer.TumbaRenderer;
import net.alleza.pvz.client.renderer.VendedorRenderer;
import net.alleza.pvz.effect.MantequillaEffects;
import net.alleza.pvz.entity.CascaraBananaEntity;
import net.alleza.pvz.entity.FrijolEntity;
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SetaDesesperadaEntity;
import net.alleza.pvz.entity.SolEntity;
import net.alleza.pvz.entity.TumbaEntity;
import net.alleza.pvz.entity.VendedorEntity;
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
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;
import net.alleza.pvz.entity.pvz3.LechugaEntity;
import net.alleza.pvz.entity.pvz3.PuaHieloEntity;
import net.alleza.pvz.network.ModNetwork;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Forge builds this class once when it loads the mod; the constructor is where the mod bus
 * listeners get attached, so they are in place before the lifecycle and registry events they wait
 * for are fired.
 */
@Mod(PlantsVsZombies.MOD_ID)

public class PlantsVsZombies {
    public static final String MOD_ID = "pvz";
    /**
     * One logger shared by the mod, obtained through Mojang's LogUtils for the calling class.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Order matters only in that every register and listener must be attached here, during
     * construction; attaching them later would miss the registry and setup events that Forge fires
     * once.
     */
    public PlantsVsZombies() {
        // This is the mod-specific lifecycle bus, distinct from MinecraftForge.EVENT_BUS used
        // further down for in-game events such as entity joins and interactions.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The deferred registers add their entries when registry events fire, and every
        // ModEntities.X.get() call elsewhere in this class resolves only after that has happened.
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModEntities.ITEMS.register(modEventBus);
        ModEntities.TABS.register(modEventBus);
        // Two separate effect registers are attached; MantequillaEffects also supplies the holder
        // that the client head layer receives in anadirCapaMantequilla.
        ModEffects.EFFECTS.register(modEventBus);
        MantequillaEffects.EFFECTS.register(modEventBus);

        // Each method reference becomes a listener whose event type Forge infers from the
        // parameter type, so these private methods need no @SubscribeEvent annotation.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onAttributes);
        modEventBus.addListener(this::onSpawnPlacements);

        // Subscribes the annotated instance methods onServerStarting, onEntityJoin and
        // onEntityInteract to the game bus; the unannotated private listeners are not picked up by
        // this call.
        MinecraftForge.EVENT_BUS.register(this);

        modEventBus.addListener(this::addCreative);

        // COMMON configs load on both the physical client and the dedicated server, so Config.SPEC
        // values are readable on either side.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Packet channels are set up in common setup, which runs on both sides after registries are
     * filled, so client and server register the same messages.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        ModNetwork.register();
    }

    /**
     * Sets how natural spawning places these two types; other entity types keep whatever placement
     * rules they already have.
     */
    private void onSpawnPlacements(final SpawnPlacementRegisterEvent event) {
        // Girasol uses the generic Mob rules, while Tumba uses the vanilla monster rules, which
        // add darkness and difficulty checks; REPLACE drops any predicate already registered for
        // the type instead of combining it with this one.
        event.register(ModEntities.GIRASOL.get(), SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
            SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.TUMBA.get(), SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
            SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Every living entity type needs an attribute set before it can be spawned, and this is where
     * each custom type gets one from its entity class's createAttributes builder.
     */
    private void onAttributes(final EntityAttributeCreationEvent event) {
        event.put(ModEntities.GIRASOL.get(), GirasolEntity.createAttributes().build());
        event.put(ModEntities.SOL.get(), SolEntity.createAttributes().build());
        event.put(ModEntities.VELOCIRABANO.get(), RabanosaurioEntity.createAttributes().build());
        event.put(ModEntities.BONKCHOI.get(), BonkChoiEntity.createAttributes().build());
        event.put(ModEntities.BANANOSAURIO.get(), BananosaurioEntity.createAttributes().build());
        event.put(ModEntities.CASCARA_BANANA.get(), CascaraBananaEntity.createAttributes().build());
        event.put(ModEntities.LANZAGUISANTES.get(), LanzaguisantesEntity.createAttributes().build());
        event.put(ModEntities.REPETIDORA.get(), RepetidoraEntity.createAttributes().build());
        event.put(ModEntities.GATLING.get(), GatlingPeaEntity.createAttributes().build());
        event.put(ModEntities.COLIPODER.get(), ColipoderEntity.createAttributes().build());
        // ONDA reuses GuisanteEntity's attribute set, as do GUISANTE_HIELO, GUISANTE,
        // GUISANTE_GRANDE and SETA_DESESPERADA_SPORE below, so a change to
        // GuisanteEntity.createAttributes affects all five.
        event.put(ModEntities.ONDA.get(), GuisanteEntity.createAttributes().build());
        event.put(ModEntities.HIELAGUISANTES.get(), HielaguisantesEntity.createAttributes().build());
        event.put(ModEntities.GUISANTE_HIELO.get(), GuisanteEntity.createAttributes().build());
        event.put(ModEntities.GUISANTE.get(), GuisanteEntity.createAttributes().build());
        event.put(ModEntities.NUEZ.get(), NuezEntity.createAttributes().build());
        event.put(ModEntities.PAPAPUM.get(), PapapumEntity.createAttributes().build());
        event.put(ModEntities.SOMBRA_VERDE.get(), SombraVerdeEntity.createAttributes().build());
        event.put(ModEntities.GUISANTE_GRANDE.get(), GuisanteEntity.createAttributes().build());
        event.put(ModEntities.CARNIVORA.get(), CarnivoraEntity.createAttributes().build());
        event.put(ModEntities.NENUFAR.get(), NenufarEntity.createAttributes().build());
        event.put(ModEntities.VENDEDOR.get(), VendedorEntity.createAttributes().build());
        event.put(ModEntities.LIMAPLEURODON.get(), LimapleurodonEntity.createAttributes().build());
        event.put(ModEntities.MATAMAGICA.get(), MataMagicaEntity.createAttributes().build());
        event.put(ModEntities.SETA_DESESPERADA.get(), SetaDesesperadaEntity.createAttributes().build());
        event.put(ModEntities.SETA_DESESPERADA_SPORE.get(), GuisanteEntity.createAttributes().build());
        event.put(ModEntities.FRIJOL.get(), FrijolEntity.createAttributes().build());
        event.put(ModEntities.MELONPULTA.get(), MelonpultaEntity.createAttributes().build());
        event.put(ModEntities.LANZAMAIZ.get(), LanzamaizEntity.createAttributes().build());
        event.put(ModEntities.TUMBA.get(), TumbaEntity.createAttributes().build());
        event.put(ModEntities.LECHUGA.get(), LechugaEntity.createAttributes().build());
        event.put(ModEntities.BOCA_DRAGON_GELIDA.get(), BocaDragonGelidaEntity.createAttributes().build());
        event.put(ModEntities.PUA_HIELO.get(), PuaHieloEntity.createAttributes().build());
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // AI goals only run on the server, so the client copy of a joining entity is left
        // untouched.
        if (event.getLevel().isClientSide()) return;

        // The pattern check both filters and casts, giving access to targetSelector; passive and
        // neutral mobs that are not Monster subclasses never receive the goals below.
        if (event.getEntity() instanceof Monster mob) {
            // Solo hostiles como Creeper, Skeleton, Zombie...
            if (!(mob instanceof RabanosaurioEntity) && !(mob instanceof BonkChoiEntity)
                    && !(mob instanceof BananosaurioEntity) && !(mob instanceof MataMagicaEntity)) {
                // The four hero types excluded above must extend Monster for those instanceof
                // tests to compile, so without the exclusion they would also get these goals and
                // hunt the plants and each other. Every goal has priority 2, so none can interrupt
                // another: whichever finds a target first keeps it until it stops. The true
                // argument requires line of sight to the target.
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, GirasolEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, RabanosaurioEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, BonkChoiEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, LanzaguisantesEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, RepetidoraEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, GatlingPeaEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, ColipoderEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, HielaguisantesEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, NuezEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, PapapumEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, SombraVerdeEntity.class, true));
                // BananosaurioEntity and MataMagicaEntity are still listed as targets even though
                // they are excluded as attackers, so other monsters will go after them.
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, BananosaurioEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, CarnivoraEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, NenufarEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, LimapleurodonEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, MataMagicaEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, MelonpultaEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, LanzamaizEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, LechugaEntity.class, true));
                mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, BocaDragonGelidaEntity.class, true));
            }
        }
    }

    /**
     * Turns a repeater into a gatling pea in place when a player uses the gatling item on it;
     * every other interaction passes through unchanged.
     */
    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The swap happens only on the server, which then sends the entity changes to clients; the
        // client-side event returns without cancelling.
        if (event.getLevel().isClientSide()) return;

        // Two guards in sequence: the target must be a RepetidoraEntity and the held stack must be
        // the gatling item, otherwise the event is left for other handlers.
        if (!(event.getTarget() instanceof RepetidoraEntity repetidora)) return;
        if (!event.getItemStack().is(ModEntities.GATLING_ITEM.get())) return;

        // create and addFreshEntity below are called with the ServerLevel, so the level is
        // narrowed to that type first.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        // EntityType.create can return null; in that case nothing is changed, the repeater stays
        // and the item is not used up.
        GatlingPeaEntity gatling = ModEntities.GATLING.get().create(serverLevel);
        if (gatling == null) return;

        // The new entity takes the repeater's position and yaw, with pitch reset to 0; health,
        // name and any other state of the repeater are not carried over.
        gatling.moveTo(
                repetidora.getX(),
                repetidora.getY(),
                repetidora.getZ(),
                repetidora.getYRot(),
                0.0f
        );

        // The repeater is removed and the gatling added in the same call, so both changes reach
        // clients in the same tick and the player sees a straight swap.
        repetidora.discard();
        serverLevel.addFreshEntity(gatling);

        // Consumir item si el jugador no está en modo creativo
        if (event.getEntity() instanceof Player player && !player.getAbilities().instabuild) {
            // The stack held in the interacting hand loses one item; a player with instabuild
            // (creative mode) keeps the item.
            event.getItemStack().shrink(1);
        }

        // Cancelling stops the target entity's own interaction handling from also running for this
        // click, and the cancellation result is what the interaction call reports back.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }


    // You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        /** Tecla que abre la tienda. */
        public static final KeyMapping TECLA_TIENDA =
                new KeyMapping("key.pvz.tienda", GLFW.GLFW_KEY_O, "key.categories.pvz");

        /**
         * Runs during client setup on the mod bus and currently does no work.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {

        }

        /**
         * Registration lists the shop key, bound to O by default, in the controls screen under the
         * pvz category so the player can rebind it.
         */
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(TECLA_TIENDA);
        }

        /**
         * Maps each model's layer location to the factory that builds its mesh; renderers bake
         * their models from these locations, and baking a location that was never registered here
         * throws when renderers are created.
         */
        @SubscribeEvent
        public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(GirasolModel.LAYER_LOCATION, GirasolModel::createBodyLayer);
            event.registerLayerDefinition(SolModel.LAYER_LOCATION, SolModel::createBodyLayer);
            event.registerLayerDefinition(RabanosaurioModel.LAYER_LOCATION, RabanosaurioModel::createBodyLayer);
            event.registerLayerDefinition(BonkChoiModel.LAYER_LOCATION, BonkChoiModel::createBodyLayer);
            event.registerLayerDefinition(BananosaurioModel.LAYER_LOCATION, BananosaurioModel::createBodyLayer);
            event.registerLayerDefinition(CascaraBananaModel.LAYER_LOCATION, CascaraBananaModel::createBodyLayer);
            event.registerLayerDefinition(LanzaguisantesModel.LAYER_LOCATION, LanzaguisantesModel::createBodyLayer);
            event.registerLayerDefinition(RepetidoraModel.LAYER_LOCATION, RepetidoraModel::createBodyLayer);
            event.registerLayerDefinition(GatlingPeaModel.LAYER_LOCATION, GatlingPeaModel::createBodyLayer);
            event.registerLayerDefinition(ColipoderModel.LAYER_LOCATION, ColipoderModel::createBodyLayer);
            event.registerLayerDefinition(OndaModel.LAYER_LOCATION, OndaModel::createBodyLayer);
            event.registerLayerDefinition(HielaguisantesModel.LAYER_LOCATION, HielaguisantesModel::createBodyLayer);
            event.registerLayerDefinition(GuisanteModel.LAYER_LOCATION, GuisanteModel::createBodyLayer);
            event.registerLayerDefinition(NuezModel.LAYER_LOCATION, NuezModel::createBodyLayer);
            event.registerLayerDefinition(NuezLightModel.LAYER_LOCATION, NuezLightModel::createBodyLayer);
            event.registerLayerDefinition(NuezMediumModel.LAYER_LOCATION, NuezMediumModel::createBodyLayer);
            event.registerLayerDefinition(NuezSevereModel.LAYER_LOCATION, NuezSevereModel::createBodyLayer);
            event.registerLayerDefinition(PapapumModel.LAYER_LOCATION, PapapumModel::createBodyLayer);
            // PetacerezaModel exposes its location as LAYER rather than LAYER_LOCATION like the
            // other models.
            event.registerLayerDefinition(PetacerezaModel.LAYER, PetacerezaModel::createBodyLayer);
            event.registerLayerDefinition(SombraVerdeModel.LAYER_LOCATION, SombraVerdeModel::createBodyLayer);
            event.registerLayerDefinition(PlantaCarnivoraModel.LAYER_LOCATION, PlantaCarnivoraModel::createBodyLayer);
            event.registerLayerDefinition(NenufarModel.LAYER_LOCATION, NenufarModel::createBodyLayer);
            event.registerLayerDefinition(VendedorModel.LAYER_LOCATION, VendedorModel::createBodyLayer);
            event.registerLayerDefinition(LimapleurodonModel.LAYER_LOCATION, LimapleurodonModel::createBodyLayer);
            event.registerLayerDefinition(MataMagicaModel.LAYER_LOCATION, MataMagicaModel::createBodyLayer);
            event.registerLayerDefinition(SetaDesesperadaModel.LAYER_LOCATION, SetaDesesperadaModel::createBodyLayer);
            event.registerLayerDefinition(SetaDesesperadaSporeModel.LAYER_LOCATION, SetaDesesperadaSporeModel::createBodyLayer);
            event.registerLayerDefinition(FrijolModel.LAYER_LOCATION, FrijolModel::createBodyLayer);
            event.registerLayerDefinition(MelonpultaModel.LAYER_LOCATION, MelonpultaModel::createBodyLayer);
            event.registerLayerDefinition(LanzamaizModel.LAYER_LOCATION, LanzamaizModel::createBodyLayer);
            event.registerLayerDefinition(GranoMaizModel.LAYER_LOCATION, GranoMaizModel::createBodyLayer);
            event.registerLayerDefinition(MantequillaModel.LAYER_LOCATION, MantequillaModel::createBodyLayer);
            // This model has no entity renderer of its own below; it is registered for the head
            // layer that onAddLayers attaches to living renderers.
            event.registerLayerDefinition(MantequillaCabezaModel.LAYER_LOCATION, MantequillaCabezaModel::createBodyLayer);
            event.registerLayerDefinition(SandiaModel.LAYER_LOCATION, SandiaModel::createBodyLayer);
            event.registerLayerDefinition(TumbaModel.LAYER_LOCATION, TumbaModel::createBodyLayer);
            event.registerLayerDefinition(GuisanteGrandeModel.LAYER_LOCATION, GuisanteGrandeModel::createBodyLayer);
            event.registerLayerDefinition(LechugaModel.LAYER_LOCATION, LechugaModel::createBodyLayer);
            event.registerLayerDefinition(BocaDragonGelidaModel.LAYER_LOCATION, BocaDragonGelidaModel::createBodyLayer);
            event.registerLayerDefinition(PuaHieloModel.LAYER_LOCATION, PuaHieloModel::createBodyLayer);
        }

        /**
         * Binds one renderer factory to each custom entity type; GUISANTE_HIELO gets its own
         * renderer even though it shares GuisanteEntity's attributes with GUISANTE.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.GIRASOL.get(), GirasolRenderer::new);
            event.registerEntityRenderer(ModEntities.SOL.get(), SolRenderer::new);
            event.registerEntityRenderer(ModEntities.VELOCIRABANO.get(), RabanosaurioRenderer::new);
            event.registerEntityRenderer(ModEntities.BONKCHOI.get(), BonkChoiRenderer::new);
            event.registerEntityRenderer(ModEntities.BANANOSAURIO.get(), BananosaurioRenderer::new);
            event.registerEntityRenderer(ModEntities.CASCARA_BANANA.get(), CascaraBananaRenderer::new);
            event.registerEntityRenderer(ModEntities.LANZAGUISANTES.get(), LanzaguisantesRenderer::new);
            event.registerEntityRenderer(ModEntities.REPETIDORA.get(), RepetidoraRenderer::new);
            event.registerEntityRenderer(ModEntities.GATLING.get(), GatlingPeaRenderer::new);
            event.registerEntityRenderer(ModEntities.COLIPODER.get(), ColipoderRenderer::new);
            event.registerEntityRenderer(ModEntities.ONDA.get(), OndaRenderer::new);
            event.registerEntityRenderer(ModEntities.HIELAGUISANTES.get(), HielaguisantesRenderer::new);
            event.registerEntityRenderer(ModEntities.GUISANTE_HIELO.get(), GuisanteHieloRenderer::new);
            event.registerEntityRenderer(ModEntities.GUISANTE.get(), GuisanteRenderer::new);
            event.registerEntityRenderer(ModEntities.NUEZ.get(), NuezRenderer::new);
            event.registerEntityRenderer(ModEntities.PAPAPUM.get(), PapapumRenderer::new);
            event.registerEntityRenderer(ModEntities.PETACEREZA.get(), PetacerezaRenderer::new);
            event.registerEntityRenderer(ModEntities.SOMBRA_VERDE.get(), SombraVerdeRenderer::new);
            event.registerEntityRenderer(ModEntities.GUISANTE_GRANDE.get(), GuisanteGrandeRenderer::new);
            event.registerEntityRenderer(ModEntities.CARNIVORA.get(), CarnivoraRenderer::new);
            event.registerEntityRenderer(ModEntities.NENUFAR.get(), NenufarRenderer::new);
            event.registerEntityRenderer(ModEntities.VENDEDOR.get(), VendedorRenderer::new);
            event.registerEntityRenderer(ModEntities.LIMAPLEURODON.get(), LimapleurodonRenderer::new);
            event.registerEntityRenderer(ModEntities.MATAMAGICA.get(), MataMagicaRenderer::new);
            event.registerEntityRenderer(ModEntities.SETA_DESESPERADA.get(), SetaDesesperadaRenderer::new);
            event.registerEntityRenderer(ModEntities.SETA_DESESPERADA_SPORE.get(), SetaDesesperadaSporeRenderer::new);
            event.registerEntityRenderer(ModEntities.FRIJOL.get(), FrijolRenderer::new);
            event.registerEntityRenderer(ModEntities.MELONPULTA.get(), MelonpultaRenderer::new);
            event.registerEntityRenderer(ModEntities.LANZAMAIZ.get(), LanzamaizRenderer::new);
            event.registerEntityRenderer(ModEntities.GRANO_MAIZ.get(), GranoMaizRenderer::new);
            event.registerEntityRenderer(ModEntities.MANTEQUILLA.get(), MantequillaRenderer::new);
            event.registerEntityRenderer(ModEntities.SANDIA.get(), SandiaRenderer::new);
            event.registerEntityRenderer(ModEntities.TUMBA.get(), TumbaRenderer::new);
            event.registerEntityRenderer(ModEntities.LECHUGA.get(), LechugaRenderer::new);
            event.registerEntityRenderer(ModEntities.BOCA_DRAGON_GELIDA.get(), BocaDragonGelidaRenderer::new);
            event.registerEntityRenderer(ModEntities.PUA_HIELO.get(), PuaHieloRenderer::new);
        }

        /**
         * Runs after all renderers exist and walks every registered entity type, vanilla and from
         * other mods alike, adding the butter head layer to each living one.
         */
        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                // getBaseClass lets non-living types such as projectiles and items be skipped
                // before any renderer lookup.
                if (!LivingEntity.class.isAssignableFrom(type.getBaseClass())) {
                    continue;
                }

                // The instanceof check below also rejects a null result, so types with no renderer
                // here are simply skipped.
                EntityRenderer<?> renderer = event.getEntityRenderer(type);
                if (renderer instanceof LivingEntityRenderer<?, ?> living) {
                    anadirCapaMantequilla(living, event.getEntityModels());
                }
            }
        }

        /**
         * The raw LivingEntityRenderer parameter lets a wildcard-typed renderer be passed to the
         * generic layer constructor; the diamond then infers raw types, and the resulting
         * unchecked warning is suppressed.
         */
        @SuppressWarnings("unchecked")
        private static void anadirCapaMantequilla(LivingEntityRenderer renderer, EntityModelSet models) {
            // The layer receives the renderer as its parent, the model set to bake its head model
            // from the MantequillaCabezaModel location, and the holder from MantequillaEffects.
            renderer.addLayer(new MantequillaCabezaLayer<>(renderer, models, MantequillaEffects.holder()));
        }
    }

    /**
     * Game-bus events on the client only; key presses are polled here each tick rather than
     * handled as input events.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {
        /** Cada pulsación de la tecla abre la tienda, si no hay otra pantalla abierta. */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
            // consumeClick drains one queued press per loop, so several presses in one tick are
            // all handled; a press that arrives while a screen is open is consumed and dropped,
            // not kept for later.
            while (ClientModEvents.TECLA_TIENDA.consumeClick()) {
                // Opening only with no current screen avoids replacing a menu that is already up,
                // including the shop itself after the first press in the same tick has opened it.
                if (Minecraft.getInstance().screen == null) {
                    ShopScreen.open();
                }
            }
        }
    }
}
