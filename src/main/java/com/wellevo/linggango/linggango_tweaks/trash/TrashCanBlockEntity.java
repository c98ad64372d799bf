/*
 * Implements a trash-can block entity that accepts items, fluids, chemicals and energy and
 * discards them, with the block's TrashKind deciding which streams are enabled. Input arrives four
 * ways: pipes through the void capabilities, drops landing on top, containers placed in the two
 * drain slots, and menu actions. All of these go through the shared accept checks. Each of these
 * paths only raises flags such as voided, dirty, drainDue and recheckOpen. serverTick then acts on
 * the flags at fixed tick intervals, so sounds, particles, block-state changes and save marking
 * happen once per interval rather than once per insert. Filters, whitelist flags, the energy
 * limit, undo history and drain slots go to and from NBT and are exposed to the menu through
 * GhostView and MenuData.
 */
package com.wellevo.linggango.linggango_tweaks.trash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/** Brain of one trash can: the per-tier filters, the undo history, the drain slots, the open/close
 *  animation, and the item/fluid/chemical/energy void capabilities (void = accept and discard). */
public class TrashCanBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Shared by the item and fluid filter arrays and by GhostView's slot layout.
     */
    public static final int FILTER_SLOTS = 9;
    /**
     * Maximum undo entries. Index 0 is the newest, and anything past this count is trimmed from
     * the end.
     */
    public static final int HISTORY = 6;

    public static final int DEFAULT_LIMIT = 10_000;
    /**
     * Upper clamp for setEnergyLimit. It fits in 32 bits, so MenuData can split it into two 16-bit
     * halves.
     */
    public static final int MAX_LIMIT = 10_000_000;

    // synced menu data indices: packed flags, then the 32-bit energy limit as two 16-bit halves
    private static final int DATA_FLAGS = 0;
    private static final int DATA_LIMIT_LO = 1;
    private static final int DATA_LIMIT_HI = 2;
    /**
     * Number of ints MenuData exposes; DATA_LIMIT_HI is served by the switch's default branch.
     */
    private static final int DATA_COUNT = 3;

    /**
     * Indices into drainSlots: slot 0 holds fluid or chemical containers, slot 1 holds energy
     * items.
     */
    public static final int FLUID_SLOT = 0, ENERGY_SLOT = 1;

    private final TrashKind kind;
    /**
     * Never holds null. Empty slots hold the empty stack, set in the constructor and readData, so
     * acceptsItem and writeData can call methods on every entry.
     */
    private final ItemStack[] itemFilter = new ItemStack[FILTER_SLOTS];
    /**
     * Unlike itemFilter, an unset slot here is null, and every reader checks for that.
     */
    private final FluidFilter[] fluidFilter = new FluidFilter[FILTER_SLOTS];
    private final List<ItemStack> deleted = new ArrayList<>();
    /**
     * false means blacklist mode; see acceptsItem for how a match is decided.
     */
    private boolean itemWhitelist, fluidWhitelist, energyLimited;
    private int energyLimit = DEFAULT_LIMIT;

    /**
     * Any change to a drain slot marks the entity for saving and asks serverTick to try draining
     * on its next tick instead of waiting for the 20-tick poll.
     */
    private final SimpleContainer drainSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            dirty = true;
            drainDue = true;
        }
    };
    private final Container ghosts = new GhostView();
    private final ContainerData menuData = new MenuData();

    /**
     * Tick counter that paces the periodic jobs in serverTick. Only its remainders matter, so
     * wraparound after overflow only shifts the cadence.
     */
    private int ticks;
    private boolean voided;
    private boolean dirty;
    private boolean drainDue;
    private boolean recheckOpen;
    /**
     * Built lazily on first use in eatDroppedItems, because the position is fixed for the entity's
     * lifetime.
     */
    private @Nullable AABB pickupArea;
    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.empty();
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();
    /**
     * Untyped, because the chemical handler type is only known to MekanismGas. It stays empty
     * unless the kind takes fluids and Trash.MEKANISM is set.
     */
    private LazyOptional<?> gasCap = LazyOptional.empty();

    public TrashCanBlockEntity(BlockPos pos, BlockState state) {
        super(Trash.BLOCK_ENTITY.get(), pos, state);
        // Falls back to the item kind when the state's block is not a TrashCanBlock.
        this.kind = state.m_60734_() instanceof TrashCanBlock tb ? tb.kind : TrashKind.ITEM;
        Arrays.fill(itemFilter, ItemStack.f_41583_);
        createCaps();
    }

    public TrashKind kind() {
        return kind;
    }

    // ---- void capabilities ----

    private void createCaps() {
        if (kind.items) {
            itemCap = LazyOptional.of(ItemVoider::new);
        }
        if (kind.fluids) {
            fluidCap = LazyOptional.of(FluidVoider::new);
            if (Trash.MEKANISM) {
                gasCap = MekanismGas.handler(this);
            }
        }
        if (kind.energy) {
            energyCap = LazyOptional.of(EnergyVoider::new);
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && kind.items) {
            return itemCap.cast();
        }
        if (cap == ForgeCapabilities.FLUID_HANDLER && kind.fluids) {
            return fluidCap.cast();
        }
        if (cap == ForgeCapabilities.ENERGY && kind.energy) {
            return energyCap.cast();
        }
        if (kind.fluids && gasCap.isPresent() && MekanismGas.isGasCapability(cap)) {
            return gasCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemCap.invalidate();
        fluidCap.invalidate();
        energyCap.invalidate();
        gasCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        createCaps();
    }

    // ---- whitelist ----

    public boolean acceptsItem(ItemStack stack) {
        for (ItemStack filter : itemFilter) {
            if (!filter.m_41619_() && ItemStack.m_150942_(stack, filter)) {
                return itemWhitelist;
            }
        }
        return !itemWhitelist;
    }

    /**
     * Same first-match rule as acceptsItem. The gas flag is handed to each filter so it can tell
     * fluid entries from chemical entries.
     */
    public boolean acceptsFluid(@Nullable ResourceLocation id, boolean gas) {
        if (id == null) {
            // not a fluid (eg pure chemicals): whitelist mode can't match it, blacklist accepts
            return !fluidWhitelist;
        }
        for (FluidFilter filter : fluidFilter) {
            if (filter != null) {
                if (filter.matches(id, gas)) {
                    return fluidWhitelist;
                }
            }
        }
        return !fluidWhitelist;
    }

    /**
     * When no filter slot is set, this answers from the mode alone, the same result the registry
     * path would give, and skips the registry lookup. Otherwise it matches the fluid's registry id
     * as a non-gas.
     */
    private boolean acceptsFluid(FluidStack stack) {
        boolean anySet = false;
        for (FluidFilter filter : fluidFilter) {
            if (filter != null) {
                anySet = true;
                break;
            }
        }
        if (!anySet) {
            return !fluidWhitelist;
        }
        return acceptsFluid(ForgeRegistries.FLUIDS.getKey(stack.getFluid()), false);
    }

    // ---- undo history ----

    public void voidItem(ItemStack stack) {
        if (stack.m_41619_() || f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        ItemStack copy = stack.m_41777_();
        // merge with the newest history entry when it is the same item, so pouring 64 dirt
        // still takes a single undo
        if (!deleted.isEmpty()) {
            ItemStack top = deleted.get(0);
            // Example: the top entry is 40 dirt with a max of 64 and 30 dirt is voided. moved =
            // min(30, 24) = 24, so the top reaches 64 and the 6 left over become a new newest
            // entry.
            if (ItemStack.m_150942_(top, copy) && top.m_41613_() < top.m_41741_()) {
                int moved = Math.min(copy.m_41613_(), top.m_41741_() - top.m_41613_());
                top.m_41769_(moved);
                copy.m_41774_(moved);
            }
        }
        if (!copy.m_41619_()) {
            deleted.add(0, copy);
            while (deleted.size() > HISTORY) {
                deleted.remove(deleted.size() - 1);
            }
        }
        markVoided();
        changed();
    }

    /** Flags the void sound/particle burst; shared by every stream (items, fluids, chemicals). */
    public void markVoided() {
        voided = true;
    }

    /**
     * Read-only lookup for GhostView; an index past the end gives the empty stack.
     */
    public ItemStack deletedAt(int index) {
        return index < deleted.size() ? deleted.get(index) : ItemStack.f_41583_;
    }

    /**
     * Removes and returns a history entry so it can be given back. Past the end it returns the
     * empty stack and changes nothing.
     */
    public ItemStack takeDeleted(int index) {
        if (index >= deleted.size()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = deleted.remove(index);
        changed();
        return stack;
    }

    /**
     * Puts a stack back into the history, clamping the index to the current size. If the history
     * is already full and the index is at or past the end, the trim removes the inserted stack
     * itself.
     */
    public void putDeleted(int index, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        deleted.add(Math.min(index, deleted.size()), stack);
        while (deleted.size() > HISTORY) {
            deleted.remove(deleted.size() - 1);
        }
        changed();
    }

    // ---- filters & options ----

    public ItemStack itemFilter(int index) {
        return itemFilter[index];
    }

    /**
     * Stores the stack reduced to a count of 1 via m_255036_(1), or the empty stack for empty
     * input, so a slot is never left holding an empty stack other than the shared one.
     */
    public void setItemFilter(int index, ItemStack stack) {
        itemFilter[index] = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
        changed();
    }

    public @Nullable FluidFilter fluidFilter(int index) {
        return fluidFilter[index];
    }

    public void setFluidFilter(int index, @Nullable FluidFilter filter) {
        fluidFilter[index] = filter;
        changed();
    }

    public boolean itemWhitelist() {
        return itemWhitelist;
    }

    public boolean fluidWhitelist() {
        return fluidWhitelist;
    }

    public boolean energyLimited() {
        return energyLimited;
    }

    public int energyLimit() {
        return energyLimit;
    }

    public void toggleItemWhitelist() {
        itemWhitelist = !itemWhitelist;
        changed();
    }

    public void toggleFluidWhitelist() {
        fluidWhitelist = !fluidWhitelist;
        changed();
    }

    public void toggleEnergyLimited() {
        energyLimited = !energyLimited;
        changed();
    }

    /**
     * Example: 0 becomes 1 and 20,000,000 becomes MAX_LIMIT. An unchanged value does not mark the
     * entity dirty.
     */
    public void setEnergyLimit(int limit) {
        int clamped = Math.max(1, Math.min(MAX_LIMIT, limit));
        if (clamped != energyLimit) {
            energyLimit = clamped;
            changed();
        }
    }

    public SimpleContainer drainSlots() {
        return drainSlots;
    }

    public Container ghosts() {
        return ghosts;
    }

    public ContainerData menuData() {
        return menuData;
    }

    /** Requests a recount of open menus on the next server tick. */
    public void requestOpenCheck() {
        recheckOpen = true;
    }

    /**
     * Only raises the flag; serverTick clears it and performs the real save marking.
     */
    private void changed() {
        dirty = true;
    }

    // ---- tick ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, TrashCanBlockEntity be) {
        be.ticks++;

        if (be.drainDue || be.ticks % 20 == 0) {
            // The non-short-circuit | makes both drains run in the same pass. A successful drain
            // leaves drainDue true, so the next tick tries again until the container is empty.
            be.drainDue = (be.kind.fluids && be.drainFluidItem()) | (be.kind.energy && be.drainEnergyItem());
        }
        if (be.kind.items && (be.ticks & 3) == 0) {
            be.eatDroppedItems(level, pos);
        }
        // Closing is detected by this 10-tick poll while the block state says open; opening relies
        // on requestOpenCheck.
        if (be.recheckOpen || (state.m_61143_(TrashCanBlock.OPEN) && be.ticks % 10 == 0)) {
            be.recheckOpen = false;
            be.updateOpen(level, pos, state);
        }
        // Many voids within one window share a single sound and particle burst.
        if (be.voided && be.ticks % 10 == 0) {
            be.voided = false;
            be.playVoidEffect((ServerLevel) level, pos);
        }
        // Flushed last, so anything marked during this tick is saved by the same call.
        if (be.dirty) {
            be.dirty = false;
            be.m_6596_();
        }
    }

    /** Drains the accepted fluids from the container in the fluid slot (buckets, tanks) and
     *  discards them. With Mekanism, chemical tanks in the same slot are drained as well. */
    private boolean drainFluidItem() {
        ItemStack stack = drainSlots.m_8020_(FLUID_SLOT);
        // Only a single item is drained, so the container returned by the handler can replace the
        // whole slot.
        if (stack.m_41619_() || stack.m_41613_() != 1) {
            return false;
        }
        var handler = stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).orElse(null);
        if (handler != null) {
            boolean drained = false;
            for (int i = 0; i < handler.getTanks(); i++) {
                FluidStack tank = handler.getFluidInTank(i);
                if (!tank.isEmpty() && acceptsFluid(tank)) {
                    // Each accepted non-empty tank is drained in full by passing its whole
                    // contents. Rejected tanks are left as they are.
                    drained |= !handler.drain(tank, IFluidHandler.FluidAction.EXECUTE).isEmpty();
                }
            }
            if (drained) {
                // Writes back the handler's container, because draining can change the item
                // itself.
                drainSlots.m_6836_(FLUID_SLOT, handler.getContainer());
                markVoided();
                return true;
            }
        }
        // The chemical path is tried only when no fluid was drained from this item.
        if (gasCap.isPresent() && MekanismGas.drain(stack, this)) {
            dirty = true;
            markVoided();
            return true;
        }
        return false;
    }

    /**
     * Extracts everything the item reports as stored. The energy limit only applies to the
     * capability path, not to this slot.
     */
    private boolean drainEnergyItem() {
        ItemStack stack = drainSlots.m_8020_(ENERGY_SLOT);
        if (stack.m_41619_()) {
            return false;
        }
        var storage = stack.getCapability(ForgeCapabilities.ENERGY).orElse(null);
        if (storage == null) {
            return false;
        }
        int stored = storage.getEnergyStored();
        if (storage.extractEnergy(stored, false) <= 0) {
            return false;
        }
        dirty = true;
        return true;
    }

    private void eatDroppedItems(Level level, BlockPos pos) {
        if (pickupArea == null) {
            // Box from 0.75 to 1.5 blocks above the base, inset 0.125 on each side, so only drops
            // resting on or just above the can are taken.
            pickupArea = new AABB(pos.m_123341_() + 0.125, pos.m_123342_() + 0.75, pos.m_123343_() + 0.125,
                    pos.m_123341_() + 0.875, pos.m_123342_() + 1.5, pos.m_123343_() + 0.875);
        }
        for (ItemEntity item : level.m_6443_(ItemEntity.class, pickupArea, EntitySelector.f_20402_)) {
            ItemStack stack = item.m_32055_();
            // Rejected drops stay in the world. Accepted ones are recorded first and then removed.
            if (!stack.m_41619_() && acceptsItem(stack)) {
                voidItem(stack);
                item.m_146870_();
            }
        }
    }

    /**
     * The block counts as open while any player in the level has a TrashCanMenu for this position.
     * The state is written with flag 3 and a sound played only when that answer differs from the
     * current property.
     */
    private void updateOpen(Level level, BlockPos pos, BlockState state) {
        boolean open = false;
        for (Player player : level.m_6907_()) {
            if (player.f_36096_ instanceof TrashCanMenu menu && menu.pos().equals(pos)) {
                open = true;
                break;
            }
        }
        if (state.m_61143_(TrashCanBlock.OPEN) != open) {
            level.m_7731_(pos, state.m_61124_(TrashCanBlock.OPEN, open), 3);
            // The higher pitch tells the opening sound apart from the closing one.
            level.m_5594_(null, pos, open ? SoundEvents.f_12012_ : SoundEvents.f_12011_,
                    SoundSource.BLOCKS, 0.5f, open ? 1.15f : 1.0f);
        }
    }

    private void playVoidEffect(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11764_, SoundSource.BLOCKS, 0.45f,
                0.75f + level.f_46441_.m_188501_() * 0.15f);
        level.m_8767_(kind == TrashKind.ULTIMATE ? ParticleTypes.f_123789_ : ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 5, 0.18, 0.05, 0.18, 0.01);
    }

    // ---- NBT ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        writeData(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        readData(tag);
    }

    /**
     * Only the sections the kind uses are written; drain slots are always saved.
     */
    private void writeData(CompoundTag tag) {
        if (kind.items) {
            ListTag filters = new ListTag();
            for (int i = 0; i < FILTER_SLOTS; i++) {
                if (!itemFilter[i].m_41619_()) {
                    CompoundTag entry = itemFilter[i].m_41739_(new CompoundTag());
                    entry.m_128344_("Index", (byte) i);
                    filters.add(entry);
                }
            }
            tag.m_128365_("ItemFilter", filters);
            tag.m_128379_("ItemWhitelist", itemWhitelist);

            ListTag history = new ListTag();
            for (ItemStack stack : deleted) {
                history.add(stack.m_41739_(new CompoundTag()));
            }
            tag.m_128365_("Deleted", history);
        }
        if (kind.fluids) {
            ListTag filters = new ListTag();
            for (int i = 0; i < FILTER_SLOTS; i++) {
                if (fluidFilter[i] != null) {
                    CompoundTag entry = fluidFilter[i].save();
                    entry.m_128344_("Index", (byte) i);
                    filters.add(entry);
                }
            }
            tag.m_128365_("FluidFilter", filters);
            tag.m_128379_("FluidWhitelist", fluidWhitelist);
        }
        if (kind.energy) {
            tag.m_128379_("EnergyLimited", energyLimited);
            tag.m_128405_("EnergyLimit", energyLimit);
        }
        tag.m_128365_("Drain", drainSlots.m_7927_());
    }

    private void readData(CompoundTag tag) {
        // Everything is reset first, so keys missing from the tag leave defaults instead of values
        // from a previous load.
        Arrays.fill(itemFilter, ItemStack.f_41583_);
        Arrays.fill(fluidFilter, null);
        deleted.clear();

        ListTag filters = tag.m_128437_("ItemFilter", 10);
        for (Tag t : filters) {
            CompoundTag entry = (CompoundTag) t;
            int index = entry.m_128445_("Index");
            // Entries with an out-of-range Index are dropped instead of failing the load.
            if (index >= 0 && index < FILTER_SLOTS) {
                itemFilter[index] = ItemStack.m_41712_(entry);
            }
        }
        itemWhitelist = tag.m_128471_("ItemWhitelist");

        ListTag history = tag.m_128437_("Deleted", 10);
        for (Tag t : history) {
            ItemStack stack = ItemStack.m_41712_((CompoundTag) t);
            // Empty stacks are skipped, and the history is capped at HISTORY entries in saved
            // order.
            if (!stack.m_41619_() && deleted.size() < HISTORY) {
                deleted.add(stack);
            }
        }

        ListTag fluids = tag.m_128437_("FluidFilter", 10);
        for (Tag t : fluids) {
            CompoundTag entry = (CompoundTag) t;
            int index = entry.m_128445_("Index");
            if (index >= 0 && index < FILTER_SLOTS) {
                fluidFilter[index] = FluidFilter.load(entry);
            }
        }
        fluidWhitelist = tag.m_128471_("FluidWhitelist");

        energyLimited = tag.m_128471_("EnergyLimited");
        // A missing key gives DEFAULT_LIMIT. A stored value is taken as is, without the clamp used
        // in setEnergyLimit.
        energyLimit = tag.m_128441_("EnergyLimit") ? tag.m_128451_("EnergyLimit") : DEFAULT_LIMIT;

        drainSlots.m_6211_();
        // Type 9 is an NBT list and 10 is an NBT compound, matching the list written in writeData.
        if (tag.m_128425_("Drain", 9)) {
            drainSlots.m_7797_(tag.m_128437_("Drain", 10));
        }
    }

    // ---- menu ----

    @Override
    public Component m_5446_() {
        return m_58900_().m_60734_().m_49954_();
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new TrashCanMenu(id, inventory, this);
    }

    /**
     * Read-only container backing the menu's display slots: indices 0–8 are item filters, 9–14 are
     * history entries, and 15–23 are fluid filter icons. Writes are ignored and removals return
     * the empty stack, so nothing moves through these slots.
     */
    private final class GhostView implements Container {

        /**
         * Offset where the fluid-filter icons start, which is right after the history entries.
         */
        private static final int FLUIDS = FILTER_SLOTS + HISTORY;

        @Override
        public int m_6643_() {
            return FILTER_SLOTS + HISTORY + FILTER_SLOTS;
        }

        @Override
        public boolean m_7983_() {
            return false;
        }

        @Override
        public ItemStack m_8020_(int index) {
            if (index < FILTER_SLOTS) {
                return itemFilter[index];
            }
            if (index < FLUIDS) {
                return deletedAt(index - FILTER_SLOTS);
            }
            FluidFilter filter = fluidFilter[index - FLUIDS];
            return filter == null ? ItemStack.f_41583_ : filter.icon();
        }

        @Override
        public ItemStack m_7407_(int index, int count) {
            return ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_8016_(int index) {
            return ItemStack.f_41583_;
        }

        @Override
        public void m_6836_(int index, ItemStack stack) {
        }

        @Override
        public void m_6596_() {
        }

        @Override
        public boolean m_6542_(Player player) {
            return true;
        }

        @Override
        public void m_6211_() {
        }
    }

    private final class MenuData implements ContainerData {

        @Override
        public int m_6413_(int index) {
            return switch (index) {
                // Packs the three mode flags into one int. Example: an item whitelist with the
                // energy limit on gives 1 | 4 = 5.
                case DATA_FLAGS -> (itemWhitelist ? 1 : 0) | (fluidWhitelist ? 2 : 0) | (energyLimited ? 4 : 0);
                // Example: a limit of 100,000 is sent as low 34,464 and high 1, which the receiver
                // rebuilds as 1 × 65,536 + 34,464.
                case DATA_LIMIT_LO -> energyLimit & 0xFFFF;
                default -> energyLimit >>> 16;
            };
        }

        /**
         * Writes from the client side of the menu are ignored, so settings only change through the
         * entity's own setters.
         */
        @Override
        public void m_8050_(int index, int value) {
        }

        @Override
        public int m_6499_() {
            return DATA_COUNT;
        }
    }

    // ---- void capabilities ----
    // accept whatever the filters allow and discard it; extraction always fails.

    private final class ItemVoider implements IItemHandler {
        @Override
        public int getSlots() {
            // one void slot: pipes insert into it and pull nothing out
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return ItemStack.f_41583_;
        }

        /**
         * A rejected stack is returned unchanged, so the inserter keeps it. A simulated insert
         * reports full acceptance without recording anything.
         */
        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_() || !acceptsItem(stack)) {
                return stack;
            }
            if (!simulate) {
                voidItem(stack);
            }
            return ItemStack.f_41583_;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Applies to the single void slot reported by getSlots.
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return acceptsItem(stack);
        }
    }

    private final class FluidVoider implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            // An unbounded capacity, so fluid producers never treat the can as full.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return acceptsFluid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !acceptsFluid(resource)) {
                return 0;
            }
            if (action.execute()) {
                markVoided();
            }
            return resource.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }

    private final class EnergyVoider implements IEnergyStorage {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return energyLimited ? Math.min(maxReceive, energyLimit) : maxReceive;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return 0;
        }

        @Override
        public int getMaxEnergyStored() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
