// Stand-in for com.wellevo.linggango.class_api.feature.ClassSkill: only what this project calls.
package com.wellevo.linggango.class_api.feature;

public interface ClassSkill {
    default boolean activate(FeatureContext ctx) { return false; }
    default void tick(FeatureContext ctx) {}
    default void equip(FeatureContext ctx) {}
    default void unequip(FeatureContext ctx) {}
    default boolean active(FeatureContext ctx) { return false; }
    default float meter(FeatureContext ctx) { return -1f; }
    default int stacks(FeatureContext ctx) { return 0; }
}
