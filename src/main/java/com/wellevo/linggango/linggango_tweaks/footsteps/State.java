package com.wellevo.linggango.linggango_tweaks.footsteps;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * What a step is: the key it has in an {@code events} acoustic, and the state played instead when
 * an acoustic has nothing of its own for it.
 */
@OnlyIn(Dist.CLIENT)
enum State {
    /**
     * Fallback chains all end at WALK, whose fallback is null: LAND → RUN → WALK and JUMP → WANDER
     * → WALK.
     */
    WALK("walk", null),
    WANDER("wander", WALK),
    RUN("run", WALK),
    JUMP("jump", WANDER),
    LAND("land", RUN),
    CLIMB("climb", WALK),
    CLIMB_RUN("climb_run", CLIMB),
    UP("up", WALK),
    DOWN("down", WALK);

    /** Every state, in ordinal order, so tables indexed by ordinal can be sized by it. */
    static final State[] VALUES = values();

    /** Key of this state in an {@code events} acoustic. */
    final String key;
    @Nullable
    final State fallback;

    State(String key, @Nullable State fallback) {
        this.key = key;
        this.fallback = fallback;
    }
}
