// Stand-in for net.minecraft.world.entity.ai.goal.RandomStrollGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends net.minecraft.world.entity.ai.goal.Goal {

    protected final PathfinderMob f_25725_;
    protected final double f_25728_;
    protected int f_25730_;
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.f_25725_ = mob;
        this.f_25728_ = speed;
        this.f_25730_ = interval;
    }
    /** canUse: a 1 in interval chance, then a target position must be found. */
    @Override
    public boolean m_8036_() {
        if (this.f_25730_ > 0 && this.f_25725_.m_217043_().m_188503_(this.f_25730_) != 0) {
            return false;
        }
        return m_7037_() != null;
    }
    /** getPosition */
    protected Vec3 m_7037_() {
        // Always null here, so canUse never passes; the game picks a random spot.
        return null;
    }
}
