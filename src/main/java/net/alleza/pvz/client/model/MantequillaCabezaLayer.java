package net.alleza.pvz.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

/**
 * Capa visual que dibuja el {@link MantequillaCabezaModel} sobre la cabeza de la entidad mientras
 * tiene el efecto indicado.
 * <p>Animado: al empezar el efecto la mantequilla aparece con un overshoot y, hacia su vencimiento,
 * se aplana verticalmente hasta desaparecer.
 * <p>El tamaño se ajusta al ancho del bounding box de la entidad, compensando la escala del renderizador.
 */
public class MantequillaCabezaLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /**
     * Texture must exist under the pvz namespace; the model layer is baked in the constructor, so
     * its layer has to be registered before this layer is created.
     */
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/mantequilla_cabeza.png");

    /** Duracion del efecto (4 s) en ticks. Usada para calcular la edad del efecto a partir de los ticks restantes. */
    public static final int DURACION_TICKS = 80;
    /** Ticks de la "entrada" al empezar el efecto. */
    private static final float ENTRADA_TICKS = 6f;
    /** Ticks finales del "desinflado" antes de que acabe el efecto. */
    private static final float DERRETIDO_TICKS = 20f;
    /** Ancho del bounding box (en bloques) que corresponde a escala 1. */
    private static final float ANCHO_REFERENCIA = 0.6f;

    private final MantequillaCabezaModel<T> model;
    private final Holder<MobEffect> efecto;

    /** @param efecto el efecto que activa la capa. */
    public MantequillaCabezaLayer(RenderLayerParent<T, M> parent, EntityModelSet models, Holder<MobEffect> efecto) {
        super(parent);
        this.model = new MantequillaCabezaModel<>(models.bakeLayer(MantequillaCabezaModel.LAYER_LOCATION));
        this.efecto = efecto;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // The effect instance is read every frame, so the animation follows the remaining duration
        // without keeping any state of its own.
        MobEffectInstance instancia = entity.getEffect(efecto);
        // Solo se dibuja mientras la entidad tenga el efecto y no sea invisible.
        if (instancia == null || entity.isInvisible()) return;

        // Edad del efecto: 0 al empezar -> DURACION_TICKS al acabar.
        float restante = instancia.isInfiniteDuration() ? Float.MAX_VALUE : instancia.getDuration() - partialTick;
        // Age assumes the effect was applied with exactly DURACION_TICKS. A longer effect starts
        // with a negative age, which the entrance clamps to 0; infinite effects skip both the
        // entrance and the melt.
        float edad = instancia.isInfiniteDuration() ? Float.MAX_VALUE : DURACION_TICKS - restante;

        // Entrada: crece con overshoot (easeOutBack) en los primeros ENTRADA_TICKS ticks.
        float p = Mth.clamp(edad / ENTRADA_TICKS, 0f, 1f) - 1f;
        // easeOutBack with c1 = 1.70158: at p = -1 the value is 0, at p = 0 it is 1, and at
        // mid-entrance (p = -0.5) it is about 1.09, which gives the overshoot.
        float entrada = 1f + 2.70158f * p * p * p + 1.70158f * p * p;

        // Desinflado final: en los ultimos DERRETIDO_TICKS la mantequilla se aplana verticalmente.
        float derretido = 1f - Mth.clamp(restante / DERRETIDO_TICKS, 0f, 1f);
        float escalaXZ = entrada * (1f + 0.25f * derretido);   // se ensancha un poco al soltar
        float escalaY = entrada * (1f - 0.65f * derretido);    // se aplana hasta casi irse

        poseStack.pushPose();

        // Escala real a la que se renderiza la entidad, derivada del propio PoseStack, para compensarla.
        Vector3f escalaRenderer = poseStack.last().pose().getScale(new Vector3f());
        // Vertical scale of the current matrix, floored at 1e-4 so later divisions by it cannot
        // blow up on a zero scale.
        float escalaRendererY = Math.max(escalaRenderer.y, 1.0E-4f);
        // Posicion: sube el modelo hasta la parte superior del bounding box de la entidad.
        poseStack.translate(0f, 1.501f - entity.getBbHeight() / escalaRendererY, 0f);
        // Orienta la mantequilla con la cabeza de la entidad.
        poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(netHeadYaw));

        // Tamaño proporcional al ancho del bounding box, limitado entre 0.6 y 1.6.
        float tam = Mth.clamp(entity.getBbWidth() / (ANCHO_REFERENCIA * escalaRendererY), ANCHO_REFERENCIA, 1.6f);
        poseStack.scale(tam * escalaXZ, tam * escalaY, tam * escalaXZ);

        // Cutout sin cull.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // Usa el overlay de daño de la propia entidad.
        model.renderToBuffer(poseStack, consumer, packedLight,
                LivingEntityRenderer.getOverlayCoords(entity, 0f), 0xFFFFFFFF);

        // Pops the push made above, keeping the translate, rotation and scale off later layers.
        poseStack.popPose();
    }
}
