// Stand-in for com.Polarice3.Goety.common.magic.SummonSpell: only what this project calls.
package com.Polarice3.Goety.common.magic;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.server.level.ServerLevel;
import java.util.function.Predicate;

public class SummonSpell extends com.Polarice3.Goety.common.magic.Spell {

    public int SummonDownDuration() {
        return 0;
    }
    public Predicate<LivingEntity> summonPredicate() {
        return entity -> false;
    }
    public void commonResultHit(ServerLevel level, LivingEntity caster) {
    }
    public void buffSummon(LivingEntity caster, Mob summon, int potency) {
    }
    public void SummonSap(LivingEntity caster, Mob summon) {
    }
    public void setTarget(LivingEntity caster, Mob summon) {
    }
    public void uponSummon(ServerLevel level, LivingEntity caster, ItemStack staff, Mob summon) {
    }
    public void summonAdvancement(LivingEntity caster, Mob summon) {
    }
    public void SummonDown(LivingEntity caster) {
    }
}
