package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

/**
 * A mob that lives both in water and on land. Movement goals such as {@link BottomRoamGoal} ask
 * it whether it has to stay still for now.
 */
public interface SemiAquatic {
    /**
     * True while the mob has to stay where it is, so no stroll starts and a running one stops.
     */
    boolean shouldStopMoving();
}
