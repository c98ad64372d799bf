// Stand-in for net.minecraft.world.effect.MobEffects: only what this project calls.
package net.minecraft.world.effect;

/**
 * Every effect has color 0 and, except for four, the NEUTRAL category, unlike the game's own
 * colors and categories.
 */
public class MobEffects {
    public static final MobEffect f_19592_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) {};
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19599_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19600_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19603_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19611_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};

    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect GLOWING = f_19619_;
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    public static final MobEffect HUNGER = f_19612_;
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
    /**
     * Regeneration is NEUTRAL here, so isBeneficial is false for it, while the game's regeneration
     * is beneficial.
     */
    public static final MobEffect REGENERATION = f_19605_;

    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 0) {};

    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) {};

    public static final MobEffect f_19602_ = new MobEffect(MobEffectCategory.HARMFUL, 0) {};
    public static final MobEffect f_19591_ = new MobEffect(MobEffectCategory.NEUTRAL, 0) {};
}
