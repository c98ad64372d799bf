/*
 * Gives an item that, on the server, looks up an invasion definition by a fixed-namespace
 * location, asks Invasions whether the player may start it, and then either starts it or tells the
 * player why not. The tooltip is built entirely from translation keys derived from two constructor
 * strings: the item prefix and the invasion path. The superclass supplies the dark red name color.
 * Its lore list is empty here, and its tooltip method is replaced rather than extended.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.invasion.InvasionDef;
import com.wellevo.linggango.linggango_tweaks.invasion.InvasionLoader;
import com.wellevo.linggango.linggango_tweaks.invasion.Invasions;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An item that starts an invasion on use. Its tooltip names the invasion and the boss that closes it out.
 * Creative mode players keep the item; everyone else spends one.
 */
public class InvasionItem extends LoreItem {

    /**
     * Shared prefix for the generic tooltip keys, so "flavor", "on_use", "summons" and "boss"
     * resolve under one namespace for every invasion item.
     */
    private static final String LINE = "tooltip.linggango_tweaks.invasion.";

    private final ResourceLocation invasion;
    private final String item;
    private final ChatFormatting color;

    public InvasionItem(Properties properties, String item, String invasion, ChatFormatting color) {
        super(properties, ChatFormatting.DARK_RED);
        // For invasion "x" this yields linggango_tweaks:x. The same path forms both the lookup key
        // and every per-invasion translation key.
        this.invasion = new ResourceLocation("linggango_tweaks", invasion);
        // Prefix for this item's own keys. The tooltip reads it bare and also with ".when" and
        // ".unlock" appended.
        this.item = "tooltip.linggango_tweaks." + item;
        this.color = color;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // With invasion "x" this is "linggango_tweaks.invasion.x". Its ".finale" variant names the
        // boss, and its ".locked" variant is the lock message in the use handler.
        String key = "linggango_tweaks.invasion." + invasion.m_135815_();
        tooltip.add(Component.m_237110_(LINE + "flavor", Component.m_237115_(item))
                .m_130940_(ChatFormatting.DARK_GRAY));
        // Blank spacer line between the flavor text and the usage lines.
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_(LINE + "on_use").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_(LINE + "summons", Component.m_237115_(key).m_130940_(color))
                .m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237110_(LINE + "boss", Component.m_237115_(key + ".finale").m_130940_(ChatFormatting.RED))
                .m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_(item + ".when").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_(item + ".unlock").m_130940_(ChatFormatting.DARK_AQUA));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server-side player object runs the invasion logic. Other instances fall through
        // to the final return without touching the stack.
        if (player instanceof ServerPlayer serverPlayer) {
            InvasionDef def = InvasionLoader.get(invasion);
            Invasions.Refusal refusal = Invasions.canStart(serverPlayer, def);
            // Both checks are needed. If the refusal is NONE but no definition was loaded, nothing
            // starts, and the branch below builds the key
            // "linggango_tweaks.invasion.refused.none".
            if (refusal == Invasions.Refusal.NONE && def != null) {
                Invasions.start(serverPlayer, def);
                if (!serverPlayer.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                return InteractionResultHolder.m_19096_(stack);
            }
            // LOCKED gets an invasion-specific message. Every other refusal maps by its enum name,
            // lower-cased with Locale.ROOT so the key does not change with the server's default
            // locale.
            String key = refusal == Invasions.Refusal.LOCKED
                    ? "linggango_tweaks.invasion." + invasion.m_135815_() + ".locked"
                    : "linggango_tweaks.invasion.refused." + refusal.name().toLowerCase(Locale.ROOT);
            serverPlayer.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19090_(stack);
    }
}
