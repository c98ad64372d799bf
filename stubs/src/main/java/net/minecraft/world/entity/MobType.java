// Stand-in for net.minecraft.world.entity.MobType: only what this project calls.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
    public static final MobType f_21641_ = new MobType();
}
