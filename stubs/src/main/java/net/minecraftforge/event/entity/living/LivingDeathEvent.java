// Stand-in for net.minecraftforge.event.entity.living.LivingDeathEvent: only what this project calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingDeathEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    private final DamageSource source;
    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }
    public DamageSource getSource() {
        return source;
    }
}
