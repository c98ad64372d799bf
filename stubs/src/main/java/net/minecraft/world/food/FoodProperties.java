// Stand-in for net.minecraft.world.food.FoodProperties: only what this project calls.
package net.minecraft.world.food;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean meat;
    private final boolean canAlwaysEat;
    private final boolean fastFood;
    private final List<Pair<Supplier<MobEffectInstance>, Float>> effects;

    FoodProperties(Builder builder) {
        this.nutrition = builder.nutrition;
        this.saturationModifier = builder.saturationModifier;
        this.meat = builder.meat;
        this.canAlwaysEat = builder.canAlwaysEat;
        this.fastFood = builder.fastFood;
        this.effects = builder.effects;
    }

    public int m_38744_() {
        return nutrition;
    }

    public float m_38745_() {
        return saturationModifier;
    }


    public boolean m_38747_() {
        return canAlwaysEat;
    }


    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        List<Pair<MobEffectInstance, Float>> out = new ArrayList<>();
        for (Pair<Supplier<MobEffectInstance>, Float> effect : effects) {
            out.add(Pair.of(effect.getFirst() == null ? null : effect.getFirst().get(), effect.getSecond()));
        }
        return out;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat;
        private boolean canAlwaysEat;
        private boolean fastFood;
        private final List<Pair<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        /** nutrition, plain name */
        public Builder nutrition(int nutrition) {
            return m_38760_(nutrition);
        }

        /** saturationMod, plain name */
        public Builder saturationMod(float saturationModifier) {
            return m_38758_(saturationModifier);
        }

        /** meat, plain name */
        public Builder meat() {
            this.meat = true;
            return this;
        }

        /** build, plain name */
        public FoodProperties build() {
            return m_38767_();
        }

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }


        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }


        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            this.effects.add(Pair.of(effect, probability));
            return this;
        }


        public FoodProperties m_38767_() {
            return new FoodProperties(this);
        }
    }
}
