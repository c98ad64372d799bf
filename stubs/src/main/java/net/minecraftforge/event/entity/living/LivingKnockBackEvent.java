// Stand-in for net.minecraftforge.event.entity.living.LivingKnockBackEvent: only what this project calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingKnockBackEvent extends LivingEvent {
    public LivingKnockBackEvent(LivingEntity entity) {
        super(entity);
    }
}
