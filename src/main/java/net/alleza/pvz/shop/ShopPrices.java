/*
 * Holds the fixed shop catalogue as an immutable List.of of Offer records, each pairing an item
 * Supplier with an integer price. Because suppliers are stored rather than items, each item is
 * obtained only when a caller invokes get on its supplier. Entries keep the order written here,
 * and List.of rejects null elements and any later modification. Prices range from 0 for
 * SETA_DESESPERADA_ITEM up to 500 for MELONPULTA_ITEM.
 */
package net.alleza.pvz.shop;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.alleza.pvz.entity.ModEntities;

/**
 * Precios de compra de cada planta.
 */
public final class ShopPrices {

    /** Una oferta: el ítem a vender por {@code price}. */
    public record Offer(Supplier<Item> item, int price) {}

    /** Catálogo completo de ofertas. */
    public static final List<Offer> OFFERS = List.of(
            new Offer(ModEntities.GIRASOL_ITEM, 50),
            new Offer(ModEntities.LANZAGUISANTES_ITEM, 100),
            new Offer(ModEntities.REPETIDORA_ITEM, 200),
            new Offer(ModEntities.GATLING_ITEM, 300),
            new Offer(ModEntities.NUEZ_ITEM, 50),
            new Offer(ModEntities.PETACEREZA_ITEM, 150),
            new Offer(ModEntities.HIELAGUISANTES_ITEM, 175),
            new Offer(ModEntities.BONKCHOI_ITEM, 150),
            new Offer(ModEntities.PAPAPUM_ITEM, 25),
            new Offer(ModEntities.VELOCIRABANO_ITEM, 200),
            new Offer(ModEntities.BANANOSAURIO_ITEM, 300),
            new Offer(ModEntities.COLIPODER_ITEM, 250),
            new Offer(ModEntities.SOMBRA_VERDE_ITEM, 400),
            new Offer(ModEntities.CARNIVORA_ITEM, 200),
            new Offer(ModEntities.NENUFAR_ITEM, 50),
            new Offer(ModEntities.LIMAPLEURODON_ITEM, 300),
            new Offer(ModEntities.MELONPULTA_ITEM, 500),
            new Offer(ModEntities.LANZAMAIZ_ITEM, 100),
            new Offer(ModEntities.LECHUGA_ITEM, 200),
            new Offer(ModEntities.BOCA_DRAGON_GELIDA_ITEM, 300),
            new Offer(ModEntities.SETA_DESESPERADA_ITEM, 0));

    /**
     * The private constructor prevents instances, so access goes through the static OFFERS list.
     */
    private ShopPrices() {}
}
