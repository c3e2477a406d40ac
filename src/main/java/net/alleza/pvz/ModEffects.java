/*
 * Registers the mod's mob effects in a Forge deferred register under the "pvz" namespace. SOMBRIO
 * is built lazily from SombrioEffect's constructor, so it exists only after EFFECTS is registered
 * on the mod event bus.
 */
package net.alleza.pvz;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.alleza.pvz.effect.SombrioEffect;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "pvz");

    public static final RegistryObject<MobEffect> SOMBRIO =
            EFFECTS.register("sombrio", SombrioEffect::new);

    private ModEffects() {
    }
}
