package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Random stroll that, while the mob is in water, picks targets on the water
 * bottom. Uses separate intervals for water and land, and stops while a
 * {@link SemiAquatic} mob should not move.
 */
public class BottomRoamGoal extends RandomStrollGoal {
    /**
     * When no water bottom is found after this many tries, the goal gets no target.
     */
    private static final int SEARCH_ATTEMPTS = 15;

    private final int waterInterval;
    private final int landInterval;
    private final int range;

    public BottomRoamGoal(PathfinderMob mob, double speed, int waterInterval, int landInterval) {
        this(mob, speed, waterInterval, landInterval, 5);
    }

    public BottomRoamGoal(PathfinderMob mob, double speed, int waterInterval, int landInterval, int range) {
        super(mob, speed, waterInterval);
        this.waterInterval = waterInterval;
        this.landInterval = landInterval;
        this.range = range;
    }

    @Override
    public boolean m_8036_() {
        // Returning false here keeps a SemiAquatic mob from starting a stroll while it has to stay
        // still.
        if (this.f_25725_ instanceof SemiAquatic semiAquatic && semiAquatic.shouldStopMoving()) return false;
        // The interval is chosen again on every check, so a mob that crosses between water and
        // land switches chance at once.
        this.f_25730_ = this.f_25725_.m_20069_() ? this.waterInterval : this.landInterval;
        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        // A stroll that is already running also stops as soon as the mob has to stay still.
        if (this.f_25725_ instanceof SemiAquatic semiAquatic && semiAquatic.shouldStopMoving()) return false;
        return super.m_8045_();
    }

    @Override
    @Nullable
    protected Vec3 m_7037_() {
        // On land the normal random stroll target is used.
        if (!this.f_25725_.m_20069_()) return super.m_7037_();

        RandomSource random = this.f_25725_.m_217043_();
        for (int i = 0; i < SEARCH_ATTEMPTS; i++) {
            // Random start in the local area, three blocks above the mob.
            BlockPos pos = this.f_25725_.m_20183_().m_7918_(
                    random.m_188503_(this.range) - this.range / 2,
                    3,
                    random.m_188503_(this.range) - this.range / 2);

            // Move down through air and water until a non-empty block or y <= 1.
            while ((this.f_25725_.m_9236_().m_46859_(pos)
                    || this.f_25725_.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_))
                    && pos.m_123342_() > 1) {
                // The y > 1 check stops the descent near the world bottom when there is no floor.
                pos = pos.m_7495_();
            }

            // The block above the found position must be water resting on solid ground.
            if (isBottomOfSeafloor(this.f_25725_.m_9236_(), pos.m_7494_())) {
                // The target is the centre of the block found by the descent.
                return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            }
        }
        // Null means no target this time, so the stroll does not start.
        return null;
    }

    /**
     * True when the target holds water and the block below it has no fluid and
     * is solid.
     */
    private boolean isBottomOfSeafloor(LevelAccessor level, BlockPos target) {
        return level.m_6425_(target).m_205070_(FluidTags.f_13131_)
                && level.m_6425_(target.m_7495_()).m_76178_()
                && level.m_8055_(target.m_7495_()).m_280296_();
    }
}
