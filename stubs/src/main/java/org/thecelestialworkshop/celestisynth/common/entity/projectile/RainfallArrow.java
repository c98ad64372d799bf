// Stand-in for Celestisynth's RainfallArrow: only what this project calls.
package org.thecelestialworkshop.celestisynth.common.entity.projectile;

import org.thecelestialworkshop.celestisynth.common.entity.mob.misc.RainfallTurret;

public class RainfallArrow {
    public RainfallTurret turretSource;
}
