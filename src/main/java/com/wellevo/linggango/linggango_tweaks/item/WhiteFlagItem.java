/*
 * an item that toggles the player's invasion peace state. Each use on the server flips the state
 * through the invasions code, then shows the new state in the action bar, plays a sound whose
 * pitch follows that state and starts a one-second cooldown. The tooltip shows only fixed
 * translated lines.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.invasion.Invasions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class WhiteFlagItem extends Item {

    private static final String KEY = "tooltip.linggango_tweaks.white_flag.";

    public WhiteFlagItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(KEY + "flavor").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.invasion.on_use").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_(KEY + "use").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_(KEY + "summons").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_(KEY + "war_drums").m_130940_(ChatFormatting.RED));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // the client returns pass at once, so the toggle and its feedback run once, on the server.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);

        // the returned flag picks the message key ending on or off, white or red text, and sound
        // pitch 1.2 or 0.8.
        boolean enabled = Invasions.togglePeace(player);
        player.m_5661_(Component.m_237115_(KEY + (enabled ? "on" : "off")).m_130940_(enabled ? ChatFormatting.WHITE : ChatFormatting.RED), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11678_, SoundSource.PLAYERS, 1.0F, enabled ? 1.2F : 0.8F);
        // 20 ticks on this item, so a held use button cannot flip the state straight back.
        player.m_36335_().m_41524_(this, 20);
        // pass is returned even after a toggle and the stack is never shrunk, so the flag can be
        // used again.
        return InteractionResultHolder.m_19090_(stack);
    }
}
