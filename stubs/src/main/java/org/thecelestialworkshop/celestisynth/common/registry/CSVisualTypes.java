// Stand-in for Celestisynth's CSVisualTypes: only what this project calls.
package org.thecelestialworkshop.celestisynth.common.registry;

import java.util.function.Supplier;

import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;

public class CSVisualTypes {
    private static final CSVisualType RAINFALL_SHOOT_TYPE = new CSVisualType();
    public static final Supplier<CSVisualType> RAINFALL_SHOOT = () -> RAINFALL_SHOOT_TYPE;
}
