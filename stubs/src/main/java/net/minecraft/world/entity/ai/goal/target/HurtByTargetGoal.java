// Stand-in for net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal.target;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends net.minecraft.world.entity.ai.goal.target.TargetGoal {

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        // The ignored damage sources are dropped here; the game skips them.
        super(mob, true);
    }
}
