// Stand-in for com.hollingsworth.arsnouveau.api.event.SpellDamageEvent: only what this project calls.
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class SpellDamageEvent extends Event {
    public LivingEntity caster;
    public float damage;

    public SpellDamageEvent(LivingEntity caster, float damage) {
        this.caster = caster;
        this.damage = damage;
    }

    public static class Pre extends SpellDamageEvent {
        public Pre(LivingEntity caster, float damage) { super(caster, damage); }
    }
}
