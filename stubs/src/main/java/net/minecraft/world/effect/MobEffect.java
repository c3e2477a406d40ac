// Stand-in for the host (Minecraft/Forge): a status effect, with the attribute modifiers it applies while active.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Holder<Attribute>, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    /** The stand-in shows no effect icons: category and colour are not kept. */
    protected MobEffect(MobEffectCategory category, int color) {
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    /** Applies each modifier scaled by (amplifier + 1), replacing an earlier level of the same effect. */
    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        attributeModifiers.forEach((attribute, m) -> {
            AttributeInstance instance = map.getInstance(attribute);
            if (instance != null) {
                instance.removeModifier(m.id());
                instance.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
            }
        });
    }

    public void removeAttributeModifiers(AttributeMap map) {
        attributeModifiers.forEach((attribute, m) -> {
            AttributeInstance instance = map.getInstance(attribute);
            if (instance != null) instance.removeModifier(m.id());
        });
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }
}
