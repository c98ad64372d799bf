package com.wellevo.linggango.linggango_tweaks.combat.affinity.client;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Weapon tooltips: the weapon's damage kinds (elemental + physical when it has an element), the boost
 * condition, the status it builds, its reforge and any active imbuement with its time left.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AffinityTooltip {

    private AffinityTooltip() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onItemTooltip(ItemTooltipEvent event) {
        if (event.getEntity() == null) return;
        ItemStack stack = event.getItemStack();
        if (!Affinity.isWeapon(stack)) {
            return;
        }
        DamageKind physical = Affinity.physicalOf(stack);
        DamageKind element = Affinity.elementOf(stack);
        // A weapon with an element reads "element + physical"; otherwise it shows only the
        // physical kind.
        var kinds = element == null ? physical.label()
                : element.label().m_7220_(Component.m_237113_(" + ").m_130940_(ChatFormatting.DARK_GRAY)).m_7220_(physical.label());
        List<Component> lines = event.getToolTip();
        // right below the item's name; capped so an empty list is still a valid index
        int at = Math.min(1, lines.size());
        lines.add(at++, Component.m_237110_("linggango_tweaks.affinity.tooltip", kinds).m_130940_(ChatFormatting.GRAY));
        // The boost hint and the status line follow the element when there is one.
        DamageKind main = element != null ? element : physical;
        lines.add(at++, main.boostHint().m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // the status this kind builds, if any
        String burst = Status.burstKey(main);
        if (burst != null) {
            lines.add(at++, Component.m_237110_("linggango_tweaks.status.builds",
                    Component.m_237115_(burst).m_130938_(s -> s.m_178520_(main.color)))
                    .m_130940_(ChatFormatting.GRAY == null ? ChatFormatting.DARK_GRAY : ChatFormatting.DARK_GRAY));
        }
        Component reforge = reforgeLine(stack);
        if (reforge != null) {
            lines.add(at++, reforge);
        }
        long now = event.getEntity().m_9236_().m_46467_();
        DamageKind imbued = Affinity.imbuementOf(stack, now);
        if (imbued != null) {
            // Ticks are turned into m:ss, e.g. 1830 ticks is 91 s, shown as "1:31".
            long seconds = Affinity.imbuementTicksLeft(stack, now) / 20;
            String time = (seconds / 60) + ":" + String.format("%02d", seconds % 60);
            // An imbuement matching the weapon's own element uses the boosted wording.
            boolean boosted = imbued == element;
            // The last insert doesn't advance at, since nothing follows it.
            lines.add(at, Component.m_237110_(boosted
                            ? "linggango_tweaks.affinity.imbued_boost"
                            : "linggango_tweaks.affinity.imbued", imbued.label(), time)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    /** The reforge line: only the kind until the reforge is full, then the kind and its bonus percentage;
     *  null on weapons without a reforge. */
    @Nullable
    public static Component reforgeLine(ItemStack stack) {
        var reforge = Affinity.reforgeOf(stack);
        if (reforge == null) {
            return null;
        }
        if (!reforge.full(stack)) {
            return Component.m_237110_("linggango_tweaks.affinity.reforge_half", reforge.kind().label())
                    .m_130940_(ChatFormatting.GRAY);
        }
        return Component.m_237110_("linggango_tweaks.affinity.reforge_full",
                        reforge.kind().label(), String.valueOf(Math.round(reforge.bonus() * 100.0)))
                .m_130940_(ChatFormatting.GRAY);
    }
}
