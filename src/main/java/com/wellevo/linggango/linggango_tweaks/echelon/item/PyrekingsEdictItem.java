package com.wellevo.linggango.linggango_tweaks.echelon.item;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * The Pyreking's Edict keepsake: carried anywhere in the inventory, it makes its holder immune to
 * fire damage, and the holder's direct hits set the target ablaze and deal more to burning targets.
 */
public class PyrekingsEdictItem extends Item {
    /** Seconds a struck target burns. */
    public static final int IGNITE_SECONDS = 4;
    /** Damage bonus against a target already burning. */
    public static final float BURNING_BONUS = 0.15f;

    public PyrekingsEdictItem(Item.Properties properties) {
        super(properties);
    }

    /** Whether the player carries the edict anywhere in the inventory. */
    public static boolean carries(Player player) {
        if (player == null) return false;
        Item edict = EchelonRegistry.PYREKINGS_EDICT.get();
        // Every inventory slot is scanned on each call, and the attack and hurt handlers both call
        // this.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(edict)) return true;
        }
        return false;
    }

    /** Fire damage to a holder is cancelled before it lands. */
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cancelling at the attack stage keeps fire damage from ever reaching hurt handling.
        if (event.getEntity() instanceof Player player && event.getSource().m_269533_(DamageTypeTags.f_268745_)
                && carries(player)) {
            event.setCanceled(true);
        }
    }

    /** A holder's direct hit burns the target, and hits on a burning target deal more. */
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        // The direct source must be the player itself, so projectiles and other indirect hits get
        // no effect.
        if (!(attacker instanceof Player player) || event.getSource().m_7640_() != player || !carries(player)) return;
        LivingEntity target = event.getEntity();
        // Burning is checked before igniting, so the first hit on a target that is not burning
        // gets no bonus. A burning target's 10 damage hit becomes 11.5.
        if (target.m_6060_()) {
            event.setAmount(event.getAmount() * (1.0f + BURNING_BONUS));
        }
        // Every qualifying hit sets the fire again, for 4 seconds.
        target.m_20254_(IGNITE_SECONDS);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.tiered.pyrekings_edict.title").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.tiered.pyrekings_edict.desc").m_130940_(ChatFormatting.GRAY));
    }
}
