// Stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal.target;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.world.entity.ai.goal.target.TargetGoal {

    /** target */
    protected net.minecraft.world.entity.LivingEntity f_26050_;
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
    }

    /**
     * Target type, interval, mustReach and selector are ignored in this stub, unlike Minecraft,
     * which uses them to find targets.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int interval, boolean mustSee, boolean mustReach,
            java.util.function.Predicate<net.minecraft.world.entity.LivingEntity> selector) {
        this(mob, targetType, mustSee);
    }
}
