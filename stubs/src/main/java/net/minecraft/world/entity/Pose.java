// Stand-in for net.minecraft.world.entity.Pose: only what this project calls.
package net.minecraft.world.entity;

/**
 * Lists fewer poses than Minecraft's enum.
 */
public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING
}
