// Stand-in for com.mojang.math.Axis: only what this project calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XP = degrees -> new Quaternionf().rotationX(degrees);
    Axis YP = degrees -> new Quaternionf().rotationY(degrees);
    Axis ZP = degrees -> new Quaternionf().rotationZ(degrees);
    default Quaternionf rotationDegrees(float degrees) { return m_252977_(degrees); }
    Axis f_252529_ = degrees -> new Quaternionf().rotationX(degrees);
    Axis f_252436_ = degrees -> new Quaternionf().rotationY(degrees);
    Axis f_252403_ = degrees -> new Quaternionf().rotationZ(degrees);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180.0F));
    }
}
