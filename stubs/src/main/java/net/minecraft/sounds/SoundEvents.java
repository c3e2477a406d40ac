// Stand-in for the host (Minecraft/Forge): the game sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_EXPLODE = of("entity.generic.explode");
    public static final SoundEvent TNT_PRIMED = of("entity.tnt.primed");
    public static final SoundEvent SNOWBALL_THROW = of("entity.snowball.throw");
    public static final SoundEvent SLIME_SQUISH_SMALL = of("entity.slime.squish_small");
    public static final SoundEvent GLASS_PLACE = of("block.glass.place");
    public static final SoundEvent ARROW_HIT = of("entity.arrow.hit");

    /**
     * Created without registering, unlike Minecraft, which enters each sound in its registry.
     */
    private static SoundEvent of(String name) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name)); }

    private SoundEvents() {
    }
}
