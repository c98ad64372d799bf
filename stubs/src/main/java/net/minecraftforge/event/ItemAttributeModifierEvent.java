// Stand-in for net.minecraftforge.event.ItemAttributeModifierEvent: only what this project calls.
package net.minecraftforge.event;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Multimap<Attribute, AttributeModifier> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        this.modifiers = HashMultimap.create(modifiers);
    }

    /**
     * Returns the mutable copy itself; Forge returns an unmodifiable view, so changes go through
     * add or remove.
     */
    public Multimap<Attribute, AttributeModifier> getModifiers() {
        return modifiers;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.put(attribute, modifier);
    }

    public boolean removeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.remove(attribute, modifier);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public EquipmentSlot getSlotType() {
        return slotType;
    }
}
