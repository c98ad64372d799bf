/*
 * Builds the storage counter's menu over a 24-slot container and the player's inventory, and moves
 * stacks between the two on shift-click. Slots are added in a fixed order, so menu indices 0 to 23
 * are the counter, 24 to 50 the player's main inventory and 51 to 59 the hotbar, and quick-move
 * splits on SIZE for that reason. The container is called with the player both when the menu is
 * built and when it is removed, and its answer decides whether the menu stays usable.
 */
package com.wellevo.linggango.cozyhome.block.custom.counters;

import com.wellevo.linggango.cozyhome.block.util.ModMenuTypes;
import com.wellevo.linggango.cozyhome.block.util.interfaces.ImplementedInventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The storage counter's menu: its 24 slots in 3 rows of 8, above the player's inventory and
 * hotbar.
 */
public class StorageCounterScreenHandler extends AbstractContainerMenu {
    /**
     * Changing ROWS or COLUMNS changes SIZE, which is both the container size passed in the
     * constructor and the index where player slots begin in quick-move.
     */
    public static final int ROWS = 3;
    public static final int COLUMNS = 8;
    public static final int SIZE = ROWS * COLUMNS;

    private final Container inventory;

    /**
     * Client side: an empty stand-in container that the server fills through slot updates.
     */
    public StorageCounterScreenHandler(int syncId, Inventory playerInventory) {
        this(syncId, playerInventory, ImplementedInventory.ofSize(SIZE));
    }

    public StorageCounterScreenHandler(int syncId, Inventory playerInventory, Container inventory) {
        super(ModMenuTypes.STORAGE_COUNTER, syncId);
        m_38869_(inventory, SIZE);
        this.inventory = inventory;
        // Opening counts the viewer, which opens the counter's doors.
        inventory.m_5856_(playerInventory.f_35978_);

        // Counter slot i sits at column i % 8 and row i / 8, 18 pixels apart from (17, 18); slot
        // 23 is column 7, row 2, drawn at (143, 54).
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                this.m_38897_(new Slot(inventory, column + row * COLUMNS, 17 + column * 18, 18 + row * 18));
            }
        }
        // Player inventory indices 9 to 35 form the three main rows (row 2, column 8 is 8 + 18 + 9
        // = 35), leaving indices 0 to 8 for the hotbar row below.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        // Hotbar indices 0 to 8 go in one row at y 142, below the main rows, whose last row sits
        // at y 84 + 2 * 18 = 120.
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    public Container getInventory() {
        return inventory;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The counter's container alone answers whether this player may keep using the menu.
        return this.inventory.m_6542_(player);
    }

    /**
     * Shift-click moves a counter stack into the player's inventory and a player stack into the
     * counter; EMPTY when nothing could move.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Stays EMPTY when the slot is missing or holds nothing, so nothing moves.
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            // The copy is taken before merging shrinks the stack, so the caller gets what the slot
            // held at the start.
            result = stack.m_41777_();
            // Indices below SIZE are counter slots, and their stack goes to the player range 24 up
            // to the slot count of 60; any other index is a player slot, whose stack goes to the
            // counter range 0 to 24.
            if (index < SIZE) {
                if (!this.m_38903_(stack, SIZE, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stack, 0, SIZE, false)) {
                return ItemStack.f_41583_;
            }

            // A stack moved in full leaves the slot set to EMPTY; after a partial move the reduced
            // stack stays in the slot, which is only notified.
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public void m_6877_(Player player) {
        // Pairs with the container call in the constructor that counts the viewer; this one runs
        // with the same player when the menu is removed.
        super.m_6877_(player);
        this.inventory.m_5785_(player);
    }
}
