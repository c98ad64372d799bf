// Stand-in for net.minecraft.world.effect.MobEffect: only what this project calls.
package net.minecraft.world.effect;

/**
 * Unlike the game, the base tick check here is always false, and the tick, attribute-apply and
 * attribute-remove hooks do nothing.
 */
public class MobEffect {
    /**
     * Names the modifier by its UUID string, where the game uses the effect's description id.
     */
    public MobEffect m_19472_(net.minecraft.world.entity.ai.attributes.Attribute attribute, String uuid, double amount, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation operation) { m_19485_().put(attribute, new net.minecraft.world.entity.ai.attributes.AttributeModifier(java.util.UUID.fromString(uuid), uuid, amount, operation)); return this; }
    public boolean m_6584_(int duration, int amplifier) { return false; }
    public void m_6742_(net.minecraft.world.entity.LivingEntity entity, int amplifier) {}
    public java.util.List<net.minecraft.world.item.ItemStack> getCurativeItems() { return new java.util.ArrayList<>(); }
    public boolean m_19486_() { return m_19483_() == MobEffectCategory.BENEFICIAL; }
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
