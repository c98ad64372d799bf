// Stand-in for AE2's AEItemKey: only what this project calls.
// An item with its tag, compared by both.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    /** Same item and tag as the stack */
    public boolean matches(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() == item && Objects.equals(stack.m_41783_(), tag);
    }
    private final Item item;
    private final CompoundTag tag;

    private AEItemKey(Item item, CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    /** Null for an empty stack. */
    public static AEItemKey of(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        return new AEItemKey(stack.m_41720_(), stack.m_41783_() == null ? null : stack.m_41783_().m_6426_());
    }

    public Item getItem() {
        return item;
    }

    public ItemStack toStack(int count) {
        ItemStack stack = new ItemStack(item, count);
        if (tag != null) stack.m_41751_(tag.m_6426_());
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey k && k.item == item && Objects.equals(k.tag, tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, tag);
    }
}
