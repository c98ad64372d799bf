// Stand-in for com.Polarice3.Goety.common.magic.Spell: only what this project calls.
package com.Polarice3.Goety.common.magic;
import com.Polarice3.Goety.api.magic.SpellType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.server.level.ServerLevel;
import java.util.List;
import java.util.ArrayList;

public abstract class Spell {

    public int defaultSoulCost() {
        return 0;
    }
    public int defaultCastDuration() {
        return 0;
    }
    public int defaultSpellCooldown() {
        return 0;
    }
    public SoundEvent CastingSound() {
        return null;
    }
    public SpellType getSpellType() {
        return SpellType.NONE;
    }
    public List<Enchantment> acceptedEnchantments() {
        return new ArrayList<>();
    }
    public boolean conditionsMet(ServerLevel level, LivingEntity caster) {
        return true;
    }
    public void SpellResult(ServerLevel level, LivingEntity caster, ItemStack staff, SpellStat stat) {
    }
    public boolean isShifting(LivingEntity caster) {
        return caster.m_6144_();
    }
    public void playSound(ServerLevel level, LivingEntity caster, SoundEvent sound) {
    }
}
