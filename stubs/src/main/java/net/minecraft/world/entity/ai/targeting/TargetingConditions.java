// Stand-in for net.minecraft.world.entity.ai.targeting.TargetingConditions: only what this project calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private Predicate<LivingEntity> selector;

    /** forNonCombat */
    public static TargetingConditions m_148353_() {
        return new TargetingConditions();
    }

    /** selector */
    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /** test(source, target) */
    public boolean m_26885_(LivingEntity source, LivingEntity target) {
        // Minecraft's test also rejects dead or spectating targets and can check range and line of
        // sight.
        return source != target && (selector == null || selector.test(target));
    }
}
