// Stand-in for net.minecraft.world.entity.boss.EnderDragonPart: only what this project calls.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import net.minecraft.world.entity.Entity;

public class EnderDragonPart extends Entity {
    /** parentMob */
    public final EnderDragon f_31010_;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        // The name and size are ignored in this stub, unlike Minecraft.
        super(parent.m_6095_(), parent.m_9236_());
        this.f_31010_ = parent;
    }
}
