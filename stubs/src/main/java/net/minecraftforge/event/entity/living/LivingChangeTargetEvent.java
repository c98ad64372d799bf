// Stand-in for net.minecraftforge.event.entity.living.LivingChangeTargetEvent: only what this project calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingChangeTargetEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    private LivingEntity newTarget;
    /**
     * Forge's constructor also takes the target type.
     */
    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        super(entity);
        this.newTarget = newTarget;
    }
    public LivingEntity getNewTarget() {
        return newTarget;
    }
    public void setNewTarget(LivingEntity newTarget) {
        this.newTarget = newTarget;
    }
}
