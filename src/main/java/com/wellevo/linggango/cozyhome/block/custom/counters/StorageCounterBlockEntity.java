/*
 * Block entity for a 24-slot storage counter. It saves and loads its slots through ContainerHelper
 * and builds a StorageCounterScreenHandler that is given this block entity. A
 * ContainerOpenersCounter tracks its viewers: open and close calls from players are passed to that
 * counter, and tick lets it recheck them. The counter's first two hooks play a sound at the
 * block's front face and set the block state's OPEN property to true or false. m_7086_ and
 * getInventoryItems return the same list object, so both see the same stacks.
 */
package com.wellevo.linggango.cozyhome.block.custom.counters;

import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;
import com.wellevo.linggango.cozyhome.block.util.interfaces.ImplementedInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StorageCounterBlockEntity extends RandomizableContainerBlockEntity implements MenuProvider, ImplementedInventory {
    /**
     * Holds 24 slots to match m_6643_, each starting as ItemStack.f_41583_.
     */
    private NonNullList<ItemStack> inventory = NonNullList.m_122780_(24, ItemStack.f_41583_);

    private final ContainerOpenersCounter stateManager = new ContainerOpenersCounter(){

        @Override
        protected void m_142292_(Level world, BlockPos pos, BlockState state) {
            // The first hook plays f_11725_ and marks the block open, while the second plays
            // f_11724_ and marks it closed; the viewer-count hook is left empty.
            StorageCounterBlockEntity.this.playSound(state, SoundEvents.f_11725_);
            StorageCounterBlockEntity.this.setOpen(state, true);
        }

        @Override
        protected void m_142289_(Level world, BlockPos pos, BlockState state) {
            StorageCounterBlockEntity.this.playSound(state, SoundEvents.f_11724_);
            StorageCounterBlockEntity.this.setOpen(state, false);
        }

        @Override
        protected void m_142148_(Level world, BlockPos pos, BlockState state, int oldViewerCount, int newViewerCount) {
        }

        @Override
        protected boolean m_142718_(Player player) {
            // A player counts as a viewer only if their current menu is a
            // StorageCounterScreenHandler whose inventory is this exact object, compared by
            // identity, so menus of other counters are not counted.
            if (player.f_36096_ instanceof StorageCounterScreenHandler) {
                Container inventory1 = ((StorageCounterScreenHandler)player.f_36096_).getInventory();
                return inventory1 == StorageCounterBlockEntity.this;
            }
            return false;
        }
    };

    public StorageCounterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.STORAGE_COUNTER_BLOCK_ENTITY, pos, state);
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        // Slots are written only when m_59634_ returns false.
        if (!this.m_59634_(nbt)) {
            ContainerHelper.m_18973_(nbt, this.inventory);
        }
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        // Rebuilds the list at m_6643_ size before reading, so no stacks are kept from the old
        // list.
        this.inventory = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
        if (!this.m_59631_(nbt)) {
            ContainerHelper.m_18980_(nbt, this.inventory);
        }
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.lg_cozyhome.storage_counter");
    }

    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return this.inventory;
    }

    @Override
    protected void m_6520_(NonNullList<ItemStack> inventory) {
        this.inventory = inventory;
    }

    @Override
    protected AbstractContainerMenu m_6555_(int syncId, Inventory playerInventory) {
        return new StorageCounterScreenHandler(syncId, playerInventory, this);
    }

    @Override
    public NonNullList<ItemStack> getInventoryItems() {
        return this.inventory;
    }

    @Override
    public int m_6643_() {
        return 24;
    }

    @Override
    public void m_5856_(Player player) {
        // Open and close are passed on only when f_58859_ is false and player.m_5833_() returns
        // false.
        if (!f_58859_ && !player.m_5833_()) {
            this.stateManager.m_155452_(player, this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    @Override
    public void m_5785_(Player player) {
        if (!f_58859_ && !player.m_5833_()) {
            this.stateManager.m_155468_(player, this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    public void tick() {
        if (!this.f_58859_) {
            stateManager.m_155476_(this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    void setOpen(BlockState state, boolean open) {
        assert this.f_58857_ != null;
        // Keeps every other property of the given state and changes only OPEN.
        this.f_58857_.m_7731_(this.m_58899_(), state.m_61124_(StorageCounterBlock.OPEN, open), 3);
    }

    void playSound(BlockState state, SoundEvent soundEvent) {
        Vec3i faceVector = state.m_61143_(StorageCounterBlock.FACING).m_122436_();
        // Places the sound at the centre of the front face. For example, at position (10, 64, 20)
        // with a face vector of (0, 0, -1), the result is (10.5, 64.5, 19.5).
        double x = (double)this.f_58858_.m_123341_() + 0.5 + (double)faceVector.m_123341_() / 2.0;
        double y = (double)this.f_58858_.m_123342_() + 0.5 + (double)faceVector.m_123342_() / 2.0;
        double z = (double)this.f_58858_.m_123343_() + 0.5 + (double)faceVector.m_123343_() / 2.0;
        assert this.f_58857_ != null;
        // Plays at volume 0.5. The pitch is 0.9 plus a tenth of a random value from the level's
        // random source.
        this.f_58857_.m_6263_(null, x, y, z, soundEvent, SoundSource.BLOCKS, 0.5f, this.f_58857_.f_46441_.m_188501_() * 0.1f + 0.9f);
    }
}
