/*
 * Adds a line with a pickaxe's mining power to item tooltips on the client, using MiningPower.of
 * on the hovered stack and skipping any stack for which it returns -1.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.mining.client;

import com.wellevo.linggango.linggango_tweaks.tweak.mining.MiningPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Shows a pickaxe's mining power in its tooltip, right under the name. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MiningPowerClient {
    private MiningPowerClient() {
    }

    /**
     * LOW priority runs after normal-priority tooltip listeners, so lines they add are already in
     * the list when the insert index is chosen.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onItemTooltip(ItemTooltipEvent event) {
        int power = MiningPower.of(event.getItemStack());
        if (power < 0) {
            return;
        }
        List<Component> lines = event.getToolTip();
        // Math.min(1, size) puts the line at index 1, just under the name, and at index 0 on an
        // empty list so add cannot throw; the number is gold inside a gray line.
        lines.add(Math.min(1, lines.size()), Component.m_237110_(
                        "linggango_tweaks.mining_power.tooltip",
                        Component.m_237113_(String.valueOf(power)).m_130940_(ChatFormatting.GOLD))
                .m_130940_(ChatFormatting.GRAY));
    }
}
