/*
 * an item that keeps a tier string given when it is built and, when used, asks the client to open
 * the cache screen for that tier and the hand holding it. The server side only reports the use and
 * never changes the stack.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.client.ClientPacketHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/**
 * a cache of the given tier; using it opens the cache screen on the client.
 */
public final class UniqueCacheItem extends Item {

    /**
     * set once in the constructor, then read by tier() and passed unchanged to the client helper
     * on each use.
     */
    private final String tier;

    public UniqueCacheItem(Properties properties, String tier) {
        super(properties);
        this.tier = tier;
    }

    public String tier() {
        return tier;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.unique_cache.use").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.unique_cache.level").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // only the logical client opens the screen; the nested lambda keeps the client-only helper
        // class from loading on a dedicated server.
        if (level.f_46443_) {
            // client only class referenced from here
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHelper.openUniqueCache(tier, hand));
        }
        // the stack comes back untouched; the result is a success on the client and a consume on
        // the server, so both sides treat the use as done.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
