// Stand-in for net.minecraft.world.damagesource.DamageSources: only what this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(null, mob, mob);
    }

    /** playerAttack, plain name */
    public DamageSource playerAttack(Player player) {
        return new DamageSource(null, player, player);
    }
}
