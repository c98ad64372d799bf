// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/** Holds an instance for every attribute asked for, so lookups never miss. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    /**
     * Minecraft gives null for attributes the entity lacks.
     */
    public AttributeInstance m_22146_(Attribute attribute) {
        return attribute == null ? null : instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public void m_22161_(com.google.common.collect.Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> m_22146_(attribute).m_22120_(modifier.m_22209_()));
    }

    public void m_22178_(com.google.common.collect.Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = m_22146_(attribute);
            instance.m_22120_(modifier.m_22209_());
            instance.m_22118_(modifier);
        });
    }
}
