/*
 * Registers one custom mob effect under the "pvz" namespace through a Forge deferred register and
 * exposes it as a Holder for building effect instances; holder() calls MANTEQUILLA.get(), so it
 * works only after the registry has been populated.
 */
package net.alleza.pvz.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Efectos de estado personalizados de la mod.
 */
public final class MantequillaEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "pvz");

    /**
     * The effect object is built by MantequillaEffect::new only when the registry fires, not when
     * this class loads.
     */
    public static final RegistryObject<MobEffect> MANTEQUILLA =
            EFFECTS.register("mantequilla", MantequillaEffect::new);

    /** Variante "Holder" del efecto, cómoda de pasar a MobEffectInstance. */
    public static Holder<MobEffect> holder() {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(MANTEQUILLA.get());
    }

    private MantequillaEffects() {}
}
