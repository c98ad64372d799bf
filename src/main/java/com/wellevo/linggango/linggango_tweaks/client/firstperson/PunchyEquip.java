package com.wellevo.linggango.linggango_tweaks.client.firstperson;

import net.minecraft.world.item.ItemStack;

/**
 * Whether a change of held stack would cause a reequip animation.
 */
public final class PunchyEquip {

    private PunchyEquip() {}

    private static final ClassValue<Boolean> OWN_REEQUIP = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Only an item class's own override counts; the interface default is decided from the
            // two stacks below.
            try {
                // getMethod returns the most specific public declaration, so an inherited class
                // override still counts as the item's own.
                final Class<?> owner = type.getMethod("shouldCauseReequipAnimation",
                        ItemStack.class, ItemStack.class, boolean.class).getDeclaringClass();
                // A declaring interface means the item keeps the default behavior, which the stack
                // comparison already covers.
                return !owner.isInterface();
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
    };

    public static boolean changed(ItemStack before, ItemStack after) {
        // Null stacks are treated as the empty stack, so a null-to-empty change is not a change.
        final ItemStack prev = before == null ? ItemStack.f_41583_ : before;
        final ItemStack now = after == null ? ItemStack.f_41583_ : after;
        // If either side is empty, it is a change only when exactly one of them is empty.
        if (prev.m_41619_() || now.m_41619_()) {
            return prev.m_41619_() != now.m_41619_();
        }
        if (prev.m_41720_() != now.m_41720_()) return true;
        // Stacks that compare equal by this check never reequip, even if the item overrides the
        // hook.
        if (ItemStack.m_150942_(prev, now)) return false;
        // The hook is consulted only for items that override it, with false passed as its
        // slot-changed argument.
        return OWN_REEQUIP.get(prev.m_41720_().getClass())
                && prev.m_41720_().shouldCauseReequipAnimation(prev, now, false);
    }
}
