/*
 * Makes a Curios charm that, while worn, raises the ROLL_MAX_SPEED attribute and shows one gray
 * tooltip line. Curios asks for the modifier through getAttributeModifiers with the slot context
 * and a UUID.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class SlipstreamCharmItem extends Item implements ICurioItem {

    public SlipstreamCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // A new immutable map holding exactly one modifier is built on each call.
        return ImmutableMultimap.of(LinggangoAttributes.ROLL_MAX_SPEED.get(),
                new AttributeModifier(uuid, "Slipstream Charm", 0.25, AttributeModifier.Operation.MULTIPLY_BASE));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.slipstream_charm").m_130940_(ChatFormatting.GRAY));
    }
}
