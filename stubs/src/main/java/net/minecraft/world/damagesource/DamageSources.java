// Stand-in for net.minecraft.world.damagesource.DamageSources: only what this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Every factory passes a null type, so each source gets an untagged one; the game's factories bind
 * each source to its own registered damage type.
 */
public class DamageSources {
    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource(null, null, null);
    }
    public DamageSource m_269075_(Player player) { return playerAttack(player); }
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(null, mob, mob);
    }

    /** playerAttack, plain name */
    public DamageSource playerAttack(Player player) {
        return new DamageSource(null, player, player);
    }
    /** mobAttack, plain name */
    public DamageSource mobAttack(LivingEntity mob) {
        return m_269333_(mob);
    }
    /** fireball */
    public DamageSource m_269453_(net.minecraft.world.entity.projectile.Fireball fireball, net.minecraft.world.entity.Entity owner) {
        return new DamageSource(null, fireball, owner == null ? fireball : owner);
    }
    /** a source caused by one entity through another */
    public DamageSource m_269104_(net.minecraft.world.entity.Entity direct, net.minecraft.world.entity.Entity causing) {
        return new DamageSource(null, direct, causing);
    }
    /** generic */
    public DamageSource m_269264_() {
        return new DamageSource(null, null, null);
    }
    /** explosion(direct, causing) */
    public DamageSource m_269036_(net.minecraft.world.entity.Entity direct, net.minecraft.world.entity.Entity causing) {
        return new DamageSource(null, direct, causing);
    }
}
