// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    /** hasModifier */
    public boolean m_22109_(AttributeModifier modifier) {
        return m_22111_(modifier.m_22209_()) != null;
    }

    private Attribute attribute;

    private double baseValue;

    private final java.util.Map<java.util.UUID, AttributeModifier> modifiers = new java.util.LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }


    public double m_22115_() {
        return baseValue;
    }


    public AttributeModifier m_22111_(java.util.UUID id) {
        return modifiers.get(id);
    }

    public void m_22120_(java.util.UUID id) {
        modifiers.remove(id);
    }

    public void m_22125_(AttributeModifier modifier) {
        // In this stub, this and m_22118_ replace any modifier with the same UUID, where Minecraft
        // throws IllegalArgumentException. Both kinds also go into one map, so none is kept apart
        // as permanent.
        modifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22118_(AttributeModifier modifier) {
        modifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22130_(AttributeModifier modifier) {
        modifiers.remove(modifier.m_22209_());
    }

    public java.util.Set<AttributeModifier> m_22122_() {
        return new java.util.LinkedHashSet<>(modifiers.values());
    }

    /** Base, then ADDITION, then MULTIPLY_BASE on the sum, then MULTIPLY_TOTAL, clamped by the attribute. */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        return attribute.m_6740_(value);
    }
    /** getValue, plain name */
    public double getValue() {
        return m_22135_();
    }
    /** getModifier, plain name */
    public AttributeModifier getModifier(java.util.UUID id) {
        return m_22111_(id);
    }
    /** removeModifier, plain name */
    public void removeModifier(java.util.UUID id) {
        m_22120_(id);
    }
    /** addPermanentModifier, plain name */
    public void addPermanentModifier(AttributeModifier modifier) {
        m_22125_(modifier);
    }
}
