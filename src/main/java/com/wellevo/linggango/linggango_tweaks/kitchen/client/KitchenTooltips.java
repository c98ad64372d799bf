/*
 * Edits item tooltips for kitchen blocks in two steps. First, a block item whose block is a tool,
 * a cabinet or a heat source gets a yellow multiblock-kitchen line, unless that line is already
 * present. Second, an existing missing-tools line is replaced in place with a red one naming the
 * tools the item's kinds call for. Both steps find lines by their translation key through indexOf.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.client;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenBridges;
import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenConnectors;
import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenMembers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import vectorwing.farmersdelight.common.block.CabinetBlock;

/**
 * Tooltip additions for kitchen items:
 *
 * <ul>
 *   <li>that a block is part of a multiblock kitchen (Cooking For Blockheads);
 *   <li>which tools a missing-tools warning refers to — a cutting board and/or a cooking pot.
 * </ul>
 */
public final class KitchenTooltips {

    private static final String KITCHEN_KEY = "tooltip.cookingforblockheads:multiblock_kitchen";
    private static final String MISSING_TOOLS_KEY = "tooltip.cookingforblockheads:missing_tools";

    private KitchenTooltips() {
    }

    /**
     * At lowest priority this handler runs after the others, so lines they added are already in
     * the list; the duplicate check and the replacement below depend on that.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltip(ItemTooltipEvent event) {
        List<Component> tooltip = event.getToolTip();

        // Skipping when the key is already there avoids a second kitchen line.
        if (event.getItemStack().m_41720_() instanceof BlockItem blockItem
                && isKitchenMember(blockItem.m_40614_())
                && indexOf(tooltip, KITCHEN_KEY) < 0) {
            tooltip.add(Component.m_237115_(KITCHEN_KEY).m_130940_(ChatFormatting.YELLOW));
        }

        // Replace an existing missing-tools line with one naming the tools this item needs.
        int missing = indexOf(tooltip, MISSING_TOOLS_KEY);
        if (missing < 0) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        EnumSet<KitchenBridges.Kind> kinds = KitchenBridges.kindsOf(id);
        // With no kinds known for this item, the original missing-tools line stays as it is.
        if (kinds == null) {
            return;
        }

        // For example, kinds {CUTTING, POT} give ": <cutting board> / <cooking pot>" using their
        // translated names; an empty set leaves the line ending in ": ".
        List<String> tools = new ArrayList<>();
        if (kinds.contains(KitchenBridges.Kind.CUTTING)) {
            tools.add(Component.m_237115_("block.farmersdelight.cutting_board").getString());
        }
        if (kinds.contains(KitchenBridges.Kind.POT)) {
            tools.add(Component.m_237115_("block.farmersdelight.cooking_pot").getString());
        }

        // Replacing at the same index keeps the line in its original position.
        tooltip.set(missing, Component.m_237115_(MISSING_TOOLS_KEY)
                .m_130946_(": " + String.join(" / ", tools))
                .m_130940_(ChatFormatting.RED));
    }

    /** A kitchen part worth describing: kitchen tools, cabinets, and heat sources. */
    private static boolean isKitchenMember(Block block) {
        return KitchenMembers.isTool(block)
                || block instanceof CabinetBlock
                || block.m_49966_().m_204336_(KitchenConnectors.HEAT_SOURCES);
    }

    /**
     * Returns the index of the first line whose own contents are translatable with this exact key,
     * or -1 if none match. Keys sitting in sibling components are not seen.
     */
    private static int indexOf(List<Component> tooltip, String key) {
        for (int i = 0; i < tooltip.size(); i++) {
            if (tooltip.get(i).m_214077_() instanceof TranslatableContents contents
                    && key.equals(contents.m_237508_())) {
                return i;
            }
        }
        return -1;
    }
}
