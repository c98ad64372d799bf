// Stand-in for net.minecraft.world.entity.HumanoidArm: only what this project calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;

    public HumanoidArm m_20828_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
