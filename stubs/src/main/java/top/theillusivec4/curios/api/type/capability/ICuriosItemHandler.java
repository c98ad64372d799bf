// Stand-in for Curios' ICuriosItemHandler: only what this project calls (finds scan the equipped slots).
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Every find scans getEquippedCurios, and its results carry getWearer, which is null by default.
 */
public interface ICuriosItemHandler {
    /** The stack in slot {@code index} of the slot type {@code identifier}, if it holds one. */
    default Optional<SlotResult> findCurio(String identifier, int index) {
        // The identifier is ignored and index counts over all equipped slots, unlike Curios, which
        // looks the index up among that slot type's own slots.
        IItemHandlerModifiable equipped = getEquippedCurios();
        if (index < 0 || index >= equipped.getSlots()) return Optional.empty();
        ItemStack stack = equipped.getStackInSlot(index);
        return stack.m_41619_() ? Optional.empty()
                : Optional.of(new SlotResult(new SlotContext(identifier, getWearer(), index, false, true), stack));
    }
    IItemHandlerModifiable getEquippedCurios();

    default net.minecraft.world.entity.LivingEntity getWearer() {
        return null;
    }

    default List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> out = new ArrayList<>();
        IItemHandlerModifiable equipped = getEquippedCurios();
        for (int slot = 0; slot < equipped.getSlots(); slot++) {
            ItemStack stack = equipped.getStackInSlot(slot);
            if (filter.test(stack)) out.add(new SlotResult(new SlotContext("curio", getWearer(), slot, false, true), stack));
        }
        return out;
    }

    default Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        return findCurios(filter).stream().findFirst();
    }

    default Optional<SlotResult> findFirstCurio(Item item) {
        return findFirstCurio(stack -> stack.m_41720_() == item);
    }
}
