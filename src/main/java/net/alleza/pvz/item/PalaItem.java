/*
 * Turns a right-clicked plant back into its item form. `sobreDe` maps the target's class to a
 * registered item. `interactLivingEntity` uses that mapping, then checks the player's cooldown for
 * this item. On the server only, it hands the entity to `ModEntities.convertirEnSobre`, spends one
 * durability point and starts the cooldown.
 */
package net.alleza.pvz.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SetaDesesperadaEntity;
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

/** Pala del mod: convierte una planta en su sobre al clic derecho, con un cooldown de 6
 *  segundos. Solo sobre plantas desplantables (con sobre); el resto, PASS. */
public final class PalaItem extends Item {

    public static final int USOS = 50;
    public static final int COOLDOWN_TICKS = 120; // 6 s

    public PalaItem(Properties properties) { super(properties); }

    /** Entidad viva → su sobre, o null si no es planta desplantable. */
    public static Item sobreDe(LivingEntity entidad) {
        // The first matching `instanceof` wins, so if one plant class extends another, the
        // subclass check has to come before its parent's.
        if (entidad instanceof GirasolEntity) return ModEntities.GIRASOL_ITEM.get();
        if (entidad instanceof LanzaguisantesEntity) return ModEntities.LANZAGUISANTES_ITEM.get();
        if (entidad instanceof RepetidoraEntity) return ModEntities.REPETIDORA_ITEM.get();
        if (entidad instanceof GatlingPeaEntity) return ModEntities.GATLING_ITEM.get();
        if (entidad instanceof ColipoderEntity) return ModEntities.COLIPODER_ITEM.get();
        if (entidad instanceof CarnivoraEntity) return ModEntities.CARNIVORA_ITEM.get();
        if (entidad instanceof HielaguisantesEntity) return ModEntities.HIELAGUISANTES_ITEM.get();
        if (entidad instanceof NuezEntity) return ModEntities.NUEZ_ITEM.get();
        if (entidad instanceof PapapumEntity) return ModEntities.PAPAPUM_ITEM.get();
        if (entidad instanceof NenufarEntity) return ModEntities.NENUFAR_ITEM.get();
        if (entidad instanceof RabanosaurioEntity) return ModEntities.VELOCIRABANO_ITEM.get();
        if (entidad instanceof BonkChoiEntity) return ModEntities.BONKCHOI_ITEM.get();
        if (entidad instanceof SombraVerdeEntity) return ModEntities.SOMBRA_VERDE_ITEM.get();
        if (entidad instanceof LimapleurodonEntity) return ModEntities.LIMAPLEURODON_ITEM.get();
        if (entidad instanceof MataMagicaEntity) return ModEntities.MATAMAGICA_ITEM.get();
        if (entidad instanceof MelonpultaEntity) return ModEntities.MELONPULTA_ITEM.get();
        if (entidad instanceof LanzamaizEntity) return ModEntities.LANZAMAIZ_ITEM.get();
        if (entidad instanceof BananosaurioEntity) return ModEntities.BANANOSAURIO_ITEM.get();
        if (entidad instanceof SetaDesesperadaEntity) return ModEntities.SETA_DESESPERADA_ITEM.get();
        if (entidad instanceof LechugaEntity) return ModEntities.LECHUGA_ITEM.get();
        if (entidad instanceof BocaDragonGelidaEntity) return ModEntities.BOCA_DRAGON_GELIDA_ITEM.get();
        // A null result makes `interactLivingEntity` answer PASS, which covers zombies, players
        // and any living entity not listed above.
        return null; // el resto no se desplanta
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity objetivo, InteractionHand mano) {
        // The target type is checked before the cooldown, so non-plants always pass through to
        // other interactions, even while the cooldown is running.
        Item sobre = sobreDe(objetivo);
        if (sobre == null) return InteractionResult.PASS; // no es una planta desplantable
        // A cooldown hit returns PASS on both client and server, so nothing is converted or
        // charged until the 120 ticks have run out.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResult.PASS; // segundos entre intentos
        // On the client, SUCCESS only reports the use; conversion, durability and cooldown all
        // happen in the server call that follows.
        if (objetivo.level().isClientSide) return InteractionResult.SUCCESS;
        // The conversion runs before the durability cost, so a pala that breaks on this use still
        // finishes converting its target.
        ModEntities.convertirEnSobre(objetivo, sobre);
        // One point is spent per successful conversion. The slot is taken from the hand that was
        // used, so wear and breaking land on the stack actually held.
        stack.hurtAndBreak(1, player, mano == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        // The cooldown is keyed on this `Item`, not on the stack, so it blocks every pala the
        // player holds, in either hand.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        return InteractionResult.SUCCESS;
    }
}
