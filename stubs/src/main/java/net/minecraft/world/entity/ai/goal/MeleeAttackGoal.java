// Stand-in for net.minecraft.world.entity.ai.goal.MeleeAttackGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends net.minecraft.world.entity.ai.goal.Goal {

    protected final PathfinderMob f_25540_;
    /**
     * In this stub the speed and follow flag are ignored and no goal flags are set.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.f_25540_ = mob;
    }
}
