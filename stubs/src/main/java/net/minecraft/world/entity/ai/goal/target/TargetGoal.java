// Stand-in for net.minecraft.world.entity.ai.goal.target.TargetGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal.target;
import net.minecraft.world.entity.Mob;

public abstract class TargetGoal extends net.minecraft.world.entity.ai.goal.Goal {

    protected final Mob f_26135_;
    public TargetGoal(Mob mob, boolean mustSee) {
        // mustSee is dropped here; the game keeps it for its checks.
        this.f_26135_ = mob;
    }
}
