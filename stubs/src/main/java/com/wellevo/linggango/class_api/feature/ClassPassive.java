// Stand-in for com.wellevo.linggango.class_api.feature.ClassPassive: only what this project calls.
package com.wellevo.linggango.class_api.feature;

public interface ClassPassive {
    default void tick(FeatureContext ctx) {}
    default void unequip(FeatureContext ctx) {}
}
