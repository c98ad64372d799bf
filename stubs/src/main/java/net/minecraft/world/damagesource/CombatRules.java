// Stand-in for net.minecraft.world.damagesource.CombatRules: only what this project calls.
package net.minecraft.world.damagesource;

public final class CombatRules {
    private CombatRules() {}

    /** getDamageAfterAbsorb: vanilla's armor formula */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor - damage / f, armor * 0.2F);
        g = Math.min(g, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }
}
