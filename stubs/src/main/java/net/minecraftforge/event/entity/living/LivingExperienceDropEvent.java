// Stand-in for net.minecraftforge.event.entity.living.LivingExperienceDropEvent: only what this project calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingExperienceDropEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    private final Player attackingPlayer;
    /**
     * Unlike Forge, the original value isn't kept.
     */
    private int droppedExperience;
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int originalExperience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = originalExperience;
    }
    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
