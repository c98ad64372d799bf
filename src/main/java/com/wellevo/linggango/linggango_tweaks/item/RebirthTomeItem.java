/*
 * Handles the tome's use on the server. It calls ClassApi.respec and, only if that reports
 * success, spends the stack and plays two sounds. A failed call sends a red message and leaves the
 * stack unchanged. The gold name and the two gray lore lines come from LoreItem.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.class_api.ClassApi;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Resets the player's class on use. Creative mode players keep the tome; everyone else spends one.
 */
public class RebirthTomeItem extends LoreItem {

    public RebirthTomeItem(Properties properties) {
        super(properties, ChatFormatting.GOLD,
                "tooltip.linggango_tweaks.rebirth_tome",
                "tooltip.linggango_tweaks.rebirth_tome.use");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Client-side calls return at once, so the class change and the stack change happen only
        // on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19090_(stack);
        }

        // A false result is reported with the no_class message key and returns before any
        // consumption or sound.
        if (!ClassApi.respec(serverPlayer)) {
            serverPlayer.m_5661_(
                    Component.m_237115_("linggango_tweaks.rebirth_tome.no_class").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // This check runs only after a successful respec, so a stack is never spent on a failed
        // one.
        if (!serverPlayer.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // Both sounds play at the player's block position, layered in this order. They differ in
        // volume (1.0 then 0.8) and pitch (0.6 then 0.7).
        level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 0.6f);
        level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8f, 0.7f);
        return InteractionResultHolder.m_19096_(stack);
    }
}
