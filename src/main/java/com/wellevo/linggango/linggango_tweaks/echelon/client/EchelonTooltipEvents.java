package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.compat.ObscureApi;
import com.wellevo.linggango.linggango_tweaks.echelon.compat.TooltipOverhaulCompat;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Injects the tier prefix and the mutated tooltip text (from TooltipText) into item tooltips,
 * and keeps the Tooltip Overhaul tier frame in sync with the hovered stack.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class EchelonTooltipEvents {
    private EchelonTooltipEvents() {}

    /**
     * LOWEST priority lets other listeners add their lines first, so the mutation sees the full
     * tooltip.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Untiered and empty stacks keep their vanilla tooltip.
        if (stack.m_41619_() || TierNbt.rawTierId(stack).isEmpty()) return;
        List<Component> toolTip = event.getToolTip();
        if (toolTip.isEmpty()) return;
        List<Component> mutated = TooltipText.mutate(stack, toolTip, event.getEntity());
        // Copies the result into the event's own list, since that list is what gets shown; null or
        // the same list means no change.
        if (mutated != null && mutated != toolTip) { toolTip.clear(); toolTip.addAll(mutated); }
        // A stack we stamped gets ObscureAPI's stat icons back when the rewrite left none and
        // ObscureAPI shows them.
        if (ObscureApi.equipmentIconsEnabled() && ObscureApi.hasTierTag(stack) && !ObscureApi.containsIcons(toolTip)) {
            ObscureApi.putIcons(toolTip, stack);
        }
        // The prefix is added after mutation so it lands on the final first line.
        prefixTitle(stack, toolTip);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGatherComponentsLast(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || TierNbt.rawTierId(stack).isEmpty()) return;
        if (event.getTooltipElements().isEmpty()) return;
        // No components are injected here.
        return;
    }

    /** Prepends the colored tier prefix to the title line. A title starting with the plain tier
     *  label is rebuilt from the unprefixed name; a title containing the label elsewhere is left
     *  unchanged. */
    private static void prefixTitle(ItemStack stack, List<Component> toolTip) {
        String label = TooltipText.tierLabelText(stack);
        if (label.isEmpty()) return;
        Component prefix = TooltipText.tierPrefix(stack, Gradients.FONT_REFORGE_SMALL);
        if (prefix == null) return;

        Component base = toolTip.get(0);
        String baseStr = base.getString();
        // When the title is "label " plus a name, it is rebuilt from the unprefixed name with
        // rarity styling, and made italic when the stack has a custom name.
        boolean customName = !baseStr.startsWith(label + " ");
        if (!customName) {
            MutableComponent name = Component.m_237119_().m_7220_(TooltipText.unprefixedHoverName(stack)).m_130938_(stack.m_41791_().getStyleModifier());
            if (stack.m_41788_()) name.m_130940_(ChatFormatting.ITALIC);
            base = name;
        } else if (baseStr.contains(label)) {
            return;
        }
        // Produces the prefix, a space, then the name.
        toolTip.set(0, Component.m_237119_().m_7220_(prefix).m_130946_(" ").m_7220_(base));
    }

    /** Hands the hovered stack to Tooltip Overhaul's tier frame. */
    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // Compat is called only when Tooltip Overhaul is loaded.
        if (TooltipOverhaulCompat.isLoaded()) TooltipOverhaulCompat.installTierFrame(event.getItemStack());
    }

    /** Clears Tooltip Overhaul's tier frame before the tooltip renders. */
    @SubscribeEvent
    public static void onRenderTooltipPre(RenderTooltipEvent.Pre event) {
        if (TooltipOverhaulCompat.isLoaded()) TooltipOverhaulCompat.clearTierFrame();
    }

}
