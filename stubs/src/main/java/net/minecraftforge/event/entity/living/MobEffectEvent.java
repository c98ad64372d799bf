// Stand-in for net.minecraftforge.event.entity.living.MobEffectEvent: only what this project calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effect;

    public MobEffectEvent(LivingEntity entity, MobEffectInstance effect) {
        super(entity);
        this.effect = effect;
    }

    public MobEffectInstance getEffectInstance() { return effect; }

    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effect) { super(entity, effect); }
    }

    public static class Added extends MobEffectEvent {
        private final Entity source;

        public Added(LivingEntity entity, MobEffectInstance effect, Entity source) {
            super(entity, effect);
            this.source = source;
        }

        public Entity getEffectSource() { return source; }
    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance effect) { super(entity, effect); }
    }
}
