// Stand-in for net.minecraftforge.event.entity.living.LivingFallEvent: only what this project calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingFallEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    private float distance;
    private float damageMultiplier;
    public LivingFallEvent(LivingEntity entity, float distance, float damageMultiplier) {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }
    public float getDistance() {
        return distance;
    }
    public float getDamageMultiplier() {
        return damageMultiplier;
    }
    public void setDamageMultiplier(float damageMultiplier) {
        this.damageMultiplier = damageMultiplier;
    }
}
