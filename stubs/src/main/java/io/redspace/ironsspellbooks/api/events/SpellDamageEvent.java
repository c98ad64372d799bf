// Stand-in for io.redspace.ironsspellbooks.api.events.SpellDamageEvent: only what this project calls.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class SpellDamageEvent extends LivingEvent {
    private final DamageSource source;
    private float amount;

    public SpellDamageEvent(LivingEntity target, float amount, DamageSource source) {
        super(target);
        this.amount = amount;
        this.source = source;
    }

    public DamageSource getSpellDamageSource() { return source; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
}
