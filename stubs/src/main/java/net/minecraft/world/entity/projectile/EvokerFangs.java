// Stand-in for net.minecraft.world.entity.projectile.EvokerFangs: only what this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_36938_(LivingEntity owner) {
        this.owner = owner;
    }

    /** getOwner */
    public LivingEntity m_19749_() {
        // Unlike the game, never resolves a saved owner UUID.
        return owner;
    }
}
