// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: only what this project calls.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** quickMoveStack, plain name */
    public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
        return m_7648_(player, index);
    }
    /** stillValid, plain name */
    public boolean stillValid(net.minecraft.world.entity.player.Player player) {
        return m_6875_(player);
    }
    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
    }
    /** setCarried */
    public void m_142503_(net.minecraft.world.item.ItemStack stack) {
        carried = stack;
    }
    /** sendAllDataToRemote */
    public void m_150429_() {
    }
    /** getQuickcraftType */
    public static int m_38947_(int button) {
        return button >> 2 & 3;
    }
    /** getQuickcraftHeader */
    public static int m_38928_(int button) {
        return button & 3;
    }
    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot slot) {
        // Returns the slot untracked; the game adds it to the data slots it syncs.
        return slot;
    }
    /** slotsChanged */
    public void m_6199_(net.minecraft.world.Container container) {
    }
    /** clearContainer: hands the container's stacks to the player. */
    protected void m_150411_(net.minecraft.world.entity.player.Player player, net.minecraft.world.Container container) {
        // Skips the game's branch that drops the stacks when the player is dead or disconnected.
        for (int i = 0; i < container.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_()) player.m_150109_().m_150079_(stack);
        }
    }
    public final net.minecraft.core.NonNullList<Slot> f_38839_ = net.minecraft.core.NonNullList.m_122779_();

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected static void m_38869_(net.minecraft.world.Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    public static int m_38918_(net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        // Always 0, where the game derives a comparator signal from how full a container is.
        return 0;
    }

    public void m_6877_(net.minecraft.world.entity.player.Player player) {
    }

    /** Moves the stack into the slot range, first onto matching stacks and then into empty slots. */
    protected boolean m_38903_(net.minecraft.world.item.ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        // Unlike the game, merging ignores the slot's own limit, and empty slots keep filling
        // instead of stopping after one.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                net.minecraft.world.item.ItemStack there = slot.m_7993_();
                if (pass == 0 && !there.m_41619_() && net.minecraft.world.item.ItemStack.m_150942_(there, stack)) {
                    int fit = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
                    if (fit > 0) {
                        there.m_41764_(there.m_41613_() + fit);
                        stack.m_41774_(fit);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    moved = true;
                }
            }
        }
        return moved;
    }

    private final MenuType<?> menuType;
    public final int f_38840_;

    public net.minecraft.world.item.ItemStack m_7648_(net.minecraft.world.entity.player.Player player, int index) {
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    public boolean m_6875_(net.minecraft.world.entity.player.Player player) {
        return true;
    }

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    private net.minecraft.world.item.ItemStack carried = net.minecraft.world.item.ItemStack.f_41583_;

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public net.minecraft.world.item.ItemStack m_142621_() {
        return carried;
    }

    /**
     * Does nothing, where the game moves stacks per click type.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, net.minecraft.world.entity.player.Player player) {
    }

    public void m_38946_() {
    }
    /** clickMenuButton */
    public boolean m_6366_(net.minecraft.world.entity.player.Player player, int id) {
        return false;
    }
    /** stillValid(access, player, block): true while the block is there and the player within 8 blocks */
    protected static boolean m_38889_(ContainerLevelAccess access, net.minecraft.world.entity.player.Player player, net.minecraft.world.level.block.Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }
}
