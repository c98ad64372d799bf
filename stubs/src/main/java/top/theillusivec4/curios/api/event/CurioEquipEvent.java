// Stand-in for Curios' CurioEquipEvent: only what this project calls.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import top.theillusivec4.curios.api.SlotContext;

/**
 * Takes its entity from the slot context and carries only that context and the stack.
 */
public class CurioEquipEvent extends LivingEvent {
    private final SlotContext slotContext;
    private final ItemStack stack;

    public CurioEquipEvent(ItemStack stack, SlotContext slotContext) {
        super(slotContext.entity());
        this.slotContext = slotContext;
        this.stack = stack;
    }

    public SlotContext getSlotContext() {
        return slotContext;
    }

    public ItemStack getStack() {
        return stack;
    }
}
