package com.wellevo.linggango.linggango_tweaks.trash;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import org.jspecify.annotations.Nullable;

/**
 * The trash can menu. Slot indices:
 * <pre>
 *  0.. 8  item whitelist       (ghost, tab 0)
 *  9..14  deleted items        (tab 0)
 * 15..23  fluid whitelist      (ghost, tab 1)
 * 24      fluid drain          (tab 1)
 * 25      energy drain         (tab 2)
 * 26..52  player inventory     (27 slots, row-major 3 rows of 9)
 * 53..61  player hotbar        (9 slots)
 * </pre>
 * The sections sit above the player inventory, which starts at
 * {@link #inventoryTop}.
 *
 * <p>On the server the menu is backed by the block entity; on the client it
 * is built from the block position and uses throwaway containers.
 */
public class TrashCanMenu extends AbstractContainerMenu
{
    public static final int WIDTH = 176;
    public static final int INVENTORY_HEIGHT = 96;
    /** Height of one tab section: title band, ghost row, spacer, deleted row. */
    public static final int SECTION_HEIGHT = 68;

    /**
     * These indices follow the order slots are added in the constructor, so adding or reordering a
     * slot shifts every section after it.
     */
    public static final int ITEM_FILTER = 0;
    public static final int DELETED = 9;
    public static final int FLUID_FILTER = 15;
    public static final int FLUID_DRAIN = 24;
    public static final int ENERGY_DRAIN = 25;
    public static final int PLAYER_START = 26;
    /**
     * Exclusive end: 26 + 27 inventory slots + 9 hotbar slots = 62.
     */
    public static final int PLAYER_END = 62;

    public static final int BUTTON_ITEM_WHITELIST = 0;
    public static final int BUTTON_FLUID_WHITELIST = 1;
    public static final int BUTTON_ENERGY_LIMITED = 2;
    /**
     * Tab buttons are BUTTON_TAB + tab, so ids 10, 11 and 12 select tabs 0, 1 and 2.
     */
    public static final int BUTTON_TAB = 10;

    private final @Nullable TrashCanBlockEntity be;
    private final BlockPos pos;
    private final TrashKind kind;
    private final ContainerData data;

    /** Y of the sections' top edge (18 single-tab, 36 ultimate). */
    public final int top;
    /** Y of the player inventory's top edge. */
    public final int inventoryTop;

    /** The visible tab. */
    private int tab;

    public TrashCanMenu(int id, Inventory inventory, FriendlyByteBuf buf)
    {
        this(id, inventory, buf.m_130135_(), null);
    }

    public TrashCanMenu(int id, Inventory inventory, TrashCanBlockEntity be)
    {
        this(id, inventory, be.m_58899_(), be);
    }

    private TrashCanMenu(int id, Inventory inventory, BlockPos pos, @Nullable TrashCanBlockEntity be)
    {
        // Without a block entity the variant is read from the block at pos.
        super(Trash.MENU.get(), id);
        this.be = be;
        this.pos = pos;
        // Falls back to ITEM if the block at pos is not a trash can, so a client menu always has a
        // kind.
        this.kind =
            be != null ? be.kind() :
                inventory.f_35978_.m_9236_().m_8055_(pos).m_60734_() instanceof TrashCanBlock block ? block.kind :
                    TrashKind.ITEM;
        // Three data values: flag bits in 0, and the energy limit split into low and high 16-bit
        // halves in 1 and 2.
        this.data = be != null ? be.menuData() : new SimpleContainerData(3);
        this.tab = kind.firstTab();

        // The ultimate variant reserves 18 more pixels at the top for its tab row.
        this.top = kind.tabbed() ? 36 : 18;
        this.inventoryTop = top + SECTION_HEIGHT;

        // Without a block entity the slots get throwaway containers.
        Container ghosts = be != null ? be.ghosts() : new SimpleContainer(24);
        Container drains = be != null ? be.drainSlots() : new SimpleContainer(2);

        for (int i = 0; i < 9; i++) this.m_38897_(new GhostSlot(ghosts, ITEM_FILTER + i, 8 + i * 18, top + 13, TrashKind.TAB_ITEMS));
        for (int i = 0; i < 6; i++) this.m_38897_(new GhostSlot(ghosts, DELETED + i, 8 + i * 18, top + 47, TrashKind.TAB_ITEMS));
        // Fluid filter slots share their positions with the item filter row; only the visible tab
        // decides which row is shown.
        for (int i = 0; i < 9; i++) this.m_38897_(new GhostSlot(ghosts, FLUID_FILTER + i, 8 + i * 18, top + 13, TrashKind.TAB_FLUIDS));

        this.m_38897_(new DrainSlot(drains, 0, 8, top + 47, TrashKind.TAB_FLUIDS));
        this.m_38897_(new DrainSlot(drains, 1, 8, top + 13, TrashKind.TAB_ENERGY));

        // Player inventory container indices 9..35 are the main rows; 0..8 below are the hotbar.
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, inventoryTop + 14 + row * 18));
        for (int col = 0; col < 9; ++col)
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, inventoryTop + 72));

        // Registering the data keeps the flags and limit synced from server to client.
        this.m_38884_(this.data);
    }

    public BlockPos pos() { return this.pos; }

    public TrashKind kind() { return this.kind; }

    public int tab() { return this.tab; }

    public void setTab(int tab)
    {
        // Tabs the variant lacks are ignored, so the tab always stays on one this kind has.
        if (kind.hasTab(tab)) this.tab = tab;
    }

    public int imageHeight() { return this.inventoryTop + INVENTORY_HEIGHT; }

    public boolean itemWhitelist() { return (this.data.m_6413_(0) & 0b001) != 0; }

    public boolean fluidWhitelist() { return (this.data.m_6413_(0) & 0b010) != 0; }

    public boolean energyLimited() { return (this.data.m_6413_(0) & 0b100) != 0; }

    public int energyLimit()
    {
        // Rebuilds the limit from two 16-bit halves: low half 0x0010 and high half 0x0001 give
        // 0x10010 = 65552. The low half is masked because synced values may arrive sign-extended.
        return (this.data.m_6413_(1) & 0xFFFF) | (this.data.m_6413_(2) << 16);
    }

    /** Applies the energy limit for an energy variant while the menu is still valid. */
    void setEnergyLimit(Player player, int limit)
    {
        // Ignored unless this is a server menu on an energy variant that is still valid for the
        // player.
        if (this.be != null && this.kind.energy && this.m_6875_(player))
            this.be.setEnergyLimit(limit);
    }

    private boolean visible(int section)
    {
        return this.kind.hasTab(section) && this.tab == section;
    }

    @Override
    public boolean m_6366_(Player player, int id)
    {
        // Client menus have no block entity, so button clicks are handled only on the server.
        if (this.be == null) return false;

        switch (id)
        {
            case BUTTON_ITEM_WHITELIST -> { if (this.kind.items) this.be.toggleItemWhitelist(); }
            case BUTTON_FLUID_WHITELIST -> { if (this.kind.fluids) this.be.toggleFluidWhitelist(); }
            case BUTTON_ENERGY_LIMITED -> { if (this.kind.energy) this.be.toggleEnergyLimited(); }
            default -> {
                // Tab buttons return true even if setTab ignored the tab.
                if (id >= BUTTON_TAB && id < BUTTON_TAB + 3)
                {
                    this.setTab(id - BUTTON_TAB);
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_150399_(int index, int button, ClickType type, Player player)
    {
        // Slots from the fluid drain onward, and outside indices such as the -999 drop click, use
        // normal vanilla handling.
        if (index < 0 || index >= FLUID_DRAIN)
        {
            super.m_150399_(index, button, type, player);
            return;
        }
        // Filter and deleted slots are handled here only, and only when
        // backed by the block entity and visible.
        if (this.be == null || !this.f_38839_.get(index).m_6659_())
            return;

        // The carried stack is only read here; setting a filter does not consume it.
        ItemStack carried = this.m_142621_();
        boolean click = type == ClickType.PICKUP || type == ClickType.QUICK_MOVE;

        if (index < DELETED)
        {
            if (click) this.be.setItemFilter(index - ITEM_FILTER, carried);
        }
        else if (index < FLUID_FILTER)
        {
            this.takeDeleted(index - DELETED, type, carried);
        }
        else if (click)
        {
            FluidFilter filter = FluidFilter.fromItem(carried);
            // An empty cursor clears the fluid filter; a carried item with no fluid leaves it
            // unchanged.
            if (carried.m_41619_() || filter != null)
                this.be.setFluidFilter(index - FLUID_FILTER, filter);
        }
    }

    /** Left-click takes to an empty cursor; shift-click into the player inventory. */
    private void takeDeleted(int index, ClickType type, ItemStack carried)
    {
        if (type == ClickType.QUICK_MOVE)
        {
            // The deleted stack is taken out first, then whatever did not fit is put back in the
            // same slot.
            ItemStack stack = this.be.takeDeleted(index);
            if (!stack.m_41619_())
            {
                // Fills the player area from the hotbar end backwards.
                this.m_38903_(stack, PLAYER_START, PLAYER_END, true);
                this.be.putDeleted(index, stack);
            }
        }
        else if (type == ClickType.PICKUP && carried.m_41619_())
        {
            // Taking onto a cursor that already holds something would lose it, so only an empty
            // cursor is allowed.
            this.m_142503_(this.be.takeDeleted(index));
        }
    }

    /**
     * Shift-click. Stacks in the drain slots go back to the player
     * inventory; player stacks go into a visible drain slot that accepts
     * them. Ghost slots never take part.
     */
    @Override
    public ItemStack m_7648_(Player player, int index)
    {
        // Ghost slots return empty, so shift-clicking them does nothing.
        if (index < FLUID_DRAIN || index >= this.f_38839_.size())
            return ItemStack.f_41583_;

        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_())
            return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        // Vanilla keeps calling quick move while the returned stack is non-empty, so the pre-move
        // copy is returned only after something has moved.
        ItemStack original = stack.m_41777_();

        boolean moved;
        if (index < PLAYER_START)
        {
            moved = this.m_38903_(stack, PLAYER_START, PLAYER_END, true);
        }
        else
        {
            // Each drain slot is tried on its own, so only a visible, accepting one is filled.
            moved = this.moveInto(FLUID_DRAIN, stack) || this.moveInto(ENERGY_DRAIN, stack);
        }
        if (!moved)
            return ItemStack.f_41583_;

        if (stack.m_41619_())
            slot.m_269060_(ItemStack.f_41583_);
        else
            slot.m_6654_();

        return original;
    }

    private boolean moveInto(int index, ItemStack stack)
    {
        Slot target = this.f_38839_.get(index);
        // Visibility and acceptance are checked first because the merge alone ignores the tab.
        return target.m_6659_() && target.m_5857_(stack) && this.m_38903_(stack, index, index + 1, false);
    }

    @Override
    public boolean m_6875_(Player player)
    {
        // Without a block entity (client side) the menu is always valid.
        return this.be == null || !this.be.m_58901_()
            && player.m_9236_().m_7702_(this.pos) == this.be
            && player.m_20275_(this.pos.m_123341_() + 0.5D, this.pos.m_123342_() + 0.5D, this.pos.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public void m_6877_(Player player)
    {
        super.m_6877_(player);
        // The block entity is told the menu closed, so it can re-check who still has it open.
        if (this.be != null) this.be.requestOpenCheck();
    }

    private final class GhostSlot extends Slot
    {
        private final int section;

        GhostSlot(Container container, int index, int x, int y, int section)
        {
            super(container, index, x, y);
            this.section = section;
        }

        @Override
        public ItemStack m_6201_(int amount)
        {
            // Nothing can be removed from a ghost slot, so its contents stay a filter display
            // only.
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_5857_(ItemStack stack)
        {
            // Placing items in a ghost slot is refused; its contents change only through
            // clicked().
            return false;
        }

        /** Nothing can ever be picked up from a ghost slot. */
        @Override
        public boolean m_8010_(Player player)
        {
            return false;
        }

        @Override
        public boolean m_6659_()
        {
            return TrashCanMenu.this.visible(this.section);
        }
    }

    private final class DrainSlot extends Slot
    {
        private final int section;

        DrainSlot(Container container, int index, int x, int y, int section)
        {
            super(container, index, x, y);
            this.section = section;
        }

        @Override
        public boolean m_5857_(ItemStack stack)
        {
            if (this.section == TrashKind.TAB_ENERGY)
                return stack.getCapability(ForgeCapabilities.ENERGY).isPresent();
            // Mekanism gas containers are accepted too when Mekanism is present.
            return stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).isPresent()
                || Trash.MEKANISM && MekanismGas.gasIn(stack) != null;
        }

        @Override
        public int m_6641_()
        {
            // One container at a time, so each drain handles a single item.
            return 1;
        }

        @Override
        public boolean m_6659_()
        {
            return TrashCanMenu.this.visible(this.section);
        }
    }
}
