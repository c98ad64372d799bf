/*
 * Lets a player set or clear a block's glow by using the wand on it; every change is made on the
 * server through GlowData and reported to the player as a short message.
 */
package com.wellevo.linggango.linggango_tweaks.luminosity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * A wand that gives the block it is used on a glow, cycling 15, 10, 5 and off;
 * sneaking clears it.
 */
public class LuminosityWandItem extends Item {

    public LuminosityWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        // The glow is only changed on the server; the client just reports success.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }

        BlockPos pos = context.m_8083_();
        GlowData data = GlowData.get(level);
        int current = data.get(pos);

        // Sneaking only ever clears.
        if (player.m_6144_() && current == 0) {
            return InteractionResult.CONSUME;
        }

        int next;
        if (player.m_6144_()) {
            next = 0;
        } else {
            // Cycles 0 to 15 to 10 to 5 to 0; any other stored level, such as 7, falls back to 0.
            next = current == 0 ? 15 : current == 15 ? 10 : current == 10 ? 5 : 0;
        }
        data.set(level, pos, next);

        // Only setting a glow costs one point of durability; clearing is free, and the callback
        // runs when the wand breaks in the hand that used it.
        if (next != 0) {
            stack.m_41622_(1, player, wearer -> wearer.m_21190_(context.m_43724_()));
        }

        // The true flag shows the message above the hotbar instead of in chat.
        player.m_5661_(next == 0
                ? Component.m_237115_("message.linggango_tweaks.glow_removed")
                : Component.m_237110_("message.linggango_tweaks.glow_set", next), true);
        return InteractionResult.CONSUME;
    }
}
