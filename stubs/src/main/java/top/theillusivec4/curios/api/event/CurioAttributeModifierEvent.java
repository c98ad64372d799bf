// Stand-in for Curios' CurioAttributeModifierEvent: only what this project calls.
package top.theillusivec4.curios.api.event;

import java.util.UUID;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.SlotContext;

/**
 * Keeps its own copy of the modifiers, so addModifier and the removals change what getModifiers
 * returns, not the map passed in.
 */
public class CurioAttributeModifierEvent extends Event {
    public java.util.Collection<AttributeModifier> removeAttribute(Attribute attribute) {
        return modifiers.removeAll(attribute);
    }
    private final ItemStack stack;
    private final SlotContext slotContext;
    private final UUID uuid;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public CurioAttributeModifierEvent(ItemStack stack, SlotContext slotContext, UUID uuid,
            Multimap<Attribute, AttributeModifier> modifiers) {
        this.stack = stack;
        this.slotContext = slotContext;
        this.uuid = uuid;
        this.modifiers = LinkedHashMultimap.create(modifiers);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public SlotContext getSlotContext() {
        return slotContext;
    }

    public Multimap<Attribute, AttributeModifier> getModifiers() {
        return modifiers;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.put(attribute, modifier);
    }

    public boolean removeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.remove(attribute, modifier);
    }
}
