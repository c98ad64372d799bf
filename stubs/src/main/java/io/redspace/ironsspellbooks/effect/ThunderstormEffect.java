// Stand-in for Iron's Spells' ThunderstormEffect: only what this project calls.
package io.redspace.ironsspellbooks.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ThunderstormEffect extends MobEffect {
    public ThunderstormEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
