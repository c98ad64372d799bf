/*
 * Applies an imbuement of this item's damage kind to a weapon, reached in two ways: using the item
 * while the other hand holds a weapon, or right-clicking the carried item onto a weapon in a slot.
 * Both paths check Affinity.isWeapon and then share apply. apply writes the kind onto the weapon
 * with the current game time and the player's imbue length, shrinks the imbuement stack by one
 * outside creative, and on the server plays a sound and a burst of dust in the kind's color.
 */
package com.wellevo.linggango.linggango_tweaks.combat.affinity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Imbuements: used with a weapon in the other hand, or right-clicked from the cursor onto a weapon in a
 * slot, they imbue that weapon with their kind and are consumed (unless in creative).
 */
public class ImbuementItem extends Item {
    /**
     * The kind written onto every weapon this item imbues; it also sets the particle tint and the
     * tooltip label.
     */
    public final DamageKind kind;

    public ImbuementItem(DamageKind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // the weapon is whatever the other hand holds
        ItemStack weapon = player.m_21120_(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // When the other hand holds no weapon, the stack is returned unchanged and nothing is
        // consumed; the action-bar message is sent only where f_46443_ is false, so one side sends
        // it.
        if (!Affinity.isWeapon(weapon)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("linggango_tweaks.imbuement.no_weapon").m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        apply(player, weapon, stack);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Right-clicking the carried imbuement onto a weapon in a slot imbues that weapon. */
    @Override
    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) {
        // Only a secondary click on a slot the player may take from is handled here; any other
        // click returns false, so this method does not claim it.
        if (action != ClickAction.SECONDARY || !slot.m_150651_(player)) {
            return false;
        }
        ItemStack weapon = slot.m_7993_();
        if (!Affinity.isWeapon(weapon)) {
            return false;
        }
        apply(player, weapon, stack);
        // m_6654_ is called on the slot because apply changed the slot's stack in place.
        slot.m_6654_();
        return true;
    }

    private void apply(Player player, ItemStack weapon, ItemStack imbuement) {
        Level level = player.m_9236_();
        // The start time from m_46467_ is stored together with the length from
        // Affinity.imbueTicks.
        Affinity.imbue(weapon, kind, level.m_46467_(), Affinity.imbueTicks(player));
        if (!player.m_150110_().f_35937_) {
            imbuement.m_41774_(1);
        }
        // Effects run only on a ServerLevel; on the client, apply still changes the weapon but
        // plays no sound or particles.
        if (level instanceof ServerLevel server) {
            server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11772_, SoundSource.PLAYERS, 0.7f, 1.4f);
            Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.6, 0);
            // The dust color comes from the kind's packed RGB value, and the burst is centered at
            // 0.6 of the player's height.
            server.m_8767_(new DustParticleOptions(Vec3.m_82501_(kind.color).m_252839_(), 1.2f),
                    center.f_82479_, center.f_82480_, center.f_82481_, 16, 0.35, 0.3, 0.35, 0.02);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("linggango_tweaks.imbuement.desc", kind.label(), 90)
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("linggango_tweaks.imbuement.use").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("linggango_tweaks.imbuement.same").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(kind.boostHint().m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
