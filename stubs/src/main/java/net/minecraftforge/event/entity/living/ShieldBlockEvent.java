// Stand-in for net.minecraftforge.event.entity.living.ShieldBlockEvent: only what this project calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class ShieldBlockEvent extends LivingEvent {
    private final DamageSource source;

    public ShieldBlockEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getDamageSource() { return source; }
}
