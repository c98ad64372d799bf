/*
 * Adds a flat attribute bonus to a main-hand stack whose tag holds a positive somber-stone count,
 * with the amount taken from StoneSmithingRecipe.somberBonus. Forge fires this event whenever an
 * item's attribute modifiers are gathered, so the bonus follows the stack's tag and is never
 * stored on the item.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** A weapon in the main hand deals the damage its applied somber stones add (see {@link StoneSmithingRecipe}). */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SomberStoneDamage {
    /**
     * One fixed id for every somber modifier, so the modifier built for a stack has the same
     * identity each time the event fires.
     */
    private static final UUID ID = UUID.fromString("3b8e6f21-5c4d-4a7e-9f02-6d1c8a4b7e53");

    private SomberStoneDamage() {
    }

    @SubscribeEvent
    public static void onAttributes(ItemAttributeModifierEvent event) {
        CompoundTag tag = event.getItemStack().m_41783_();
        // Returns early for any other slot, for a stack with no tag, or for a count of zero or
        // below; a missing key reads as 0, so unmodified stacks get nothing.
        if (event.getSlotType() != EquipmentSlot.MAINHAND || tag == null || tag.m_128451_(StoneSmithingRecipe.SOMBER_TAG) <= 0) return;
        // The count is read again and turned into an amount by somberBonus; ADDITION adds that
        // amount to the attribute rather than scaling it.
        event.addModifier(Attributes.f_22281_, new AttributeModifier(ID, "Somber stones",
                StoneSmithingRecipe.somberBonus(tag.m_128451_(StoneSmithingRecipe.SOMBER_TAG)), AttributeModifier.Operation.ADDITION));
    }
}
