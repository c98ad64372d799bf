/*
 * Keeps one item stack and a tint color for a seat block, writes both into a compound tag under
 * "item" and "Color", and sends that tag to clients in a block-entity data packet. The stack
 * setter, the removal methods, the clear method and setColor all end in updateListeners, which
 * passes this entity to ModDyeUtil.syncColoredBlockEntity. On load, a client-side entity compares
 * the old and new color and stack, and asks ModDyeUtil to refresh rendering only when one of them
 * changed. Slot indexes are ignored because there is a single slot, and the item check m_7013_
 * accepts only CushionItem stacks.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable;

import com.wellevo.linggango.cozyhome.item.custom.CushionItem;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.ContainerSingleItem;

import org.jetbrains.annotations.Nullable;

public class SeatWithCushionBlockEntity extends BlockEntity implements ContainerSingleItem, ModDyeUtil.ColoredBlockEntity {
    private ItemStack stack;

    public float currentOffset;

    /**
     * Starting tint; loading keeps this value when the tag has no numeric "Color" entry.
     */
    private int color = -17170434;

    public SeatWithCushionBlockEntity(BlockEntityType<?> pType, BlockPos pWorldPosition, BlockState pBlockState) {
        super(pType, pWorldPosition, pBlockState);
        this.stack = ItemStack.f_41583_;
        currentOffset = 0;
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        // An empty stack writes no "item" key, so a later load falls back to the empty stack.
        if (!this.stack.m_41619_()) {
            nbt.m_128365_("item", this.stack.m_41739_(new CompoundTag()));
        }
        nbt.m_128405_("Color", color);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        // These values are taken before the tag is read so the client-side check below can tell
        // whether anything visible changed.
        int oldColor = this.color;
        ItemStack oldStack = this.stack.m_41777_();
        super.m_142466_(nbt);

        // 10 = compound tag, 99 = any numeric tag
        if (nbt.m_128425_("item", 10)) {
            this.stack = ItemStack.m_41712_(nbt.m_128469_("item"));
        } else {
            this.stack = ItemStack.f_41583_;
        }
        // A missing or non-numeric entry leaves the color as it was, unlike the stack, which is
        // reset to empty.
        if (nbt.m_128425_("Color", 99)) {
            this.color = nbt.m_128451_("Color");
        }

        // If we're on the client and rendering-relevant data changed, refresh the client render
        if (f_58857_ != null && f_58857_.f_46443_ && (oldColor != color || !ItemStack.m_41728_(oldStack, stack)))
            ModDyeUtil.refreshClientRender(this);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    /**
     * Strips both keys this class writes, so a copied tag carries neither the cushion stack nor
     * the color.
     */
    public void removeFromCopiedStackNbt(CompoundTag tag) {
        tag.m_128473_("item");
        tag.m_128473_("Color");
    }

    /*ContainerSingleItem*/
    @Override
    public ItemStack m_272036_() {
        return this.stack;
    }

    @Override
    public void m_272287_(ItemStack stack) {
        this.stack = stack;
        updateListeners();
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return this.stack.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return this.stack;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // Splits off up to count items; an empty stack or a count of zero or less returns the
        // empty stack without syncing.
        if (!this.stack.m_41619_() && count > 0) {
            ItemStack returnStack = this.stack.m_41620_(count);
            // A drained stack is swapped for the empty constant f_41583_.
            if (this.stack.m_41619_()) {
                this.stack = ItemStack.f_41583_;
            }

            updateListeners();
            return returnStack;
        }
        return ItemStack.f_41583_;

    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Hands back the whole stack whatever the slot, leaving the empty stack in its place.
        var removed = this.stack;
        this.stack = ItemStack.f_41583_;
        updateListeners();
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.m_272287_(stack);
    }

    @Override
    public void m_6211_() {
        this.stack = ItemStack.f_41583_;
        updateListeners();
    }

    @Override
    public boolean m_7013_(int index, ItemStack stack){
        // Only the item's type is checked, not the count or the slot.
        var item = stack.m_41720_();
        return item instanceof CushionItem;
    }

    private void updateListeners() {
        ModDyeUtil.syncColoredBlockEntity(this);
    }

    //interface boilerplate
    @Override
    public BlockEntity asBlockEntity() {
        return this;
    }

    @Override
    public boolean m_6542_(Player player) {
        // With no level this passes; otherwise the level must still hold this exact entity at its
        // position.
        return this.f_58857_ == null || this.f_58857_.m_7702_(this.f_58858_) == this;
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public int getColor(int tintIndex) {
        // The tint index is ignored, so every tint layer gets the same color.
        return this.color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        updateListeners();
    }
}
