// Stand-in for net.minecraft.world.effect.MobEffect: only what this project calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    private final java.util.Map<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> attributeModifiers = new java.util.HashMap<>();

    public java.util.Map<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> m_19485_() {
        return attributeModifiers;
    }

    public void m_6385_(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.ai.attributes.AttributeMap map, int amplifier) {
    }

    public void m_6386_(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.ai.attributes.AttributeMap map, int amplifier) {
    }

    public double m_7048_(int amplifier, net.minecraft.world.entity.ai.attributes.AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    /** isBeneficial, plain name */
    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }
}
