/*
 * Backs the station with a block entity that joins an AE2 grid through a linked wireless access
 * point and exposes a Cooking for Blockheads kitchen item provider. Every POLL_TICKS server ticks
 * it resolves the saved link to an access point, moves its global storage-provider registration to
 * that access point's grid, and mirrors the result into the block's CONNECTED state. setLink runs
 * the same three steps immediately. Link, mode and priority are saved to NBT. The resolved access
 * point, grid and registration are rebuilt by polling and released on removal or chunk unload.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IStorageMounts;
import appeng.api.storage.IStorageProvider;
import appeng.helpers.IPriorityHost;
import appeng.me.helpers.MachineSource;
import appeng.menu.ISubMenu;
import appeng.menu.MenuOpener;
import appeng.menu.implementations.PriorityMenu;
import appeng.menu.locator.MenuLocators;
import appeng.util.Platform;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenMembers;

import java.util.ArrayList;
import java.util.List;

import net.blay09.mods.cookingforblockheads.ForgeCookingForBlockheads;
import net.blay09.mods.cookingforblockheads.KitchenMultiBlock;
import net.blay09.mods.cookingforblockheads.api.capability.DefaultKitchenItemProvider;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.blay09.mods.cookingforblockheads.compat.ItemHandlerKitchenItemProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StationBlockEntity extends BlockEntity implements IStorageProvider, IPriorityHost, MenuProvider {

    /** Re-resolve the wireless link + connected state every half second. */
    private static final int POLL_TICKS = 10;
    /** Re-read the kitchen multiblock - one structure build per second. */
    private static final int KITCHEN_SCAN_TICKS = 20;

    private static final String MODE_TAG = "Mode";
    private static final String PRIORITY_TAG = "Priority";

    /**
     * Both are built with this entity. The capability always hands out this one provider instance.
     */
    private final StationItemProvider itemProvider = new StationItemProvider(this);
    private final StationStorage storage = new StationStorage(this);
    private final LazyOptional<IKitchenItemProvider> itemProviderCap = LazyOptional.of(() -> itemProvider);

    // Config - persisted.
    @Nullable
    private GlobalPos link;
    /**
     * New stations start in BOTH mode with priority 0.
     */
    private StationMode mode = StationMode.BOTH;
    private int priority;

    // Runtime - re-resolved by polling.
    @Nullable
    private IWirelessAccessPoint accessPoint;
    /**
     * grid and accessPoint are set together in resolveGrid, and both are null whenever the link
     * doesn't resolve.
     */
    @Nullable
    private IGrid grid;
    /** The grid whose service currently holds this provider registered. */
    @Nullable
    private IGrid registeredGrid;

    /** Cache of the kitchen's capability providers, refreshed every second. */
    private List<IKitchenItemProvider> kitchen = List.of();
    /**
     * Starts one scan interval before zero, so a kitchenProviders() call at game time 0 already
     * rescans: 0 - (-20) = 20 meets the threshold.
     */
    private long kitchenScannedAt = -KITCHEN_SCAN_TICKS;

    /**
     * Counts server ticks. The first poll runs on tick 10, and later polls run every tenth tick
     * after that.
     */
    private int ticks;

    public StationBlockEntity(BlockPos pos, BlockState state) {
        super(MeKitchenStation.BLOCK_ENTITY.get(), pos, state);
    }

    // region capabilities
    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Only the kitchen item provider capability is served here; every other capability goes to
        // the superclass.
        if (cap == ForgeCookingForBlockheads.KITCHEN_ITEM_PROVIDER_CAPABILITY) {
            return itemProviderCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The LazyOptional is invalidated after the superclass, so holders of the optional see the
        // provider become unavailable.
        itemProviderCap.invalidate();
    }
    // endregion

    // region configuration
    public StationMode mode() {
        return mode;
    }

    public void setMode(StationMode mode) {
        // Equal values return early and skip the rest of the setter.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        m_6596_();
        // refresh only acts while registered, so a change made offline is picked up when the
        // station next registers.
        refresh();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        if (this.priority == priority) {
            return;
        }
        this.priority = priority;
        m_6596_();
        refresh();
    }

    /** Sets the wireless link and immediately validates it against the world. */
    public void setLink(@Nullable GlobalPos link) {
        // Unlike the setters above, this has no equality check, so passing the same link still
        // forces an immediate re-resolve. On the client, or before a level is set, it only stores
        // the value and leaves the rest to polling.
        this.link = link;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            resolveGrid();
            syncRegistration();
            updateConnected();
        }
    }
    // endregion

    // region grid
    @Nullable
    public IGrid grid() {
        return grid;
    }

    /** The station's own machine source for network operations, or null when offline. */
    @Nullable
    public IActionSource source() {
        return accessPoint == null ? null : new MachineSource(accessPoint);
    }

    void serverTick() {
        // The increment happens before the modulo, so ticks 1 to 9 return early and tick 10 polls.
        if (++ticks % POLL_TICKS != 0) {
            return;
        }
        // Order matters: the registration and the CONNECTED state both read the grid that
        // resolveGrid has just set.
        resolveGrid();
        syncRegistration();
        updateConnected();
    }

    /** Resolves the link to a live, in-range access point in the same level - or goes offline. */
    private void resolveGrid() {
        // Cleared first, so any early return below leaves the station offline.
        accessPoint = null;
        grid = null;
        if (link == null || !(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        ServerLevel target = serverLevel.m_7654_().m_129880_(link.m_122640_());
        // The access point must be in the station's own level, be a ticking block entity and
        // report itself active. A link into another level never connects.
        if (target == f_58857_
            && Platform.getTickingBlockEntity(target, link.m_122646_()) instanceof IWirelessAccessPoint ap
            && ap.isActive()) {
            double range = ap.getRange();
            // Squared distances are compared. With a range of 16 the bound is 256, so an offset of
            // 10 east and 10 north (200) is in range, while 12 and 12 (288) is not.
            if (link.m_122646_().m_123331_(f_58858_) <= range * range) {
                accessPoint = ap;
                grid = ap.getGrid();
            }
        }
    }

    /**
     * Moves this provider to the currently resolved grid's storage service.
     * No-ops while the grid is unchanged.
     */
    private void syncRegistration() {
        // Grids are compared by reference, so a steady connection does no work here on each poll.
        if (registeredGrid == grid) {
            return;
        }
        // Unregistering first keeps this provider on at most one grid. registeredGrid is then
        // assigned even when the grid is null, so going offline is recorded too.
        unregister();
        registeredGrid = grid;
        if (grid != null) {
            grid.getStorageService().addGlobalStorageProvider(this);
        }
    }

    /** Pushes a changed priority or mode into the network without a re-add. */
    private void refresh() {
        if (registeredGrid != null) {
            registeredGrid.getStorageService().refreshGlobalStorageProvider(this);
        }
    }

    private void unregister() {
        if (registeredGrid != null) {
            registeredGrid.getStorageService().removeGlobalStorageProvider(this);
            registeredGrid = null;
        }
    }

    private void updateConnected() {
        // The block state is only written when it has the property and the value differs, so a
        // steady poll writes nothing.
        boolean connected = grid != null;
        BlockState state = m_58900_();
        if (f_58857_ != null && state.m_61138_(StationBlock.CONNECTED)
            && state.m_61143_(StationBlock.CONNECTED) != connected) {
            f_58857_.m_7731_(f_58858_, state.m_61124_(StationBlock.CONNECTED, connected), 3);
        }
    }
    // endregion

    // region kitchen
    /** The kitchen's capability providers, re-scanned at most once per second. */
    List<IKitchenItemProvider> kitchenProviders() {
        if (f_58857_ == null) {
            return List.of();
        }
        // Throttling uses level game time rather than ticks, so scans stay limited however often
        // callers ask.
        long now = f_58857_.m_46467_();
        if (now - kitchenScannedAt >= KITCHEN_SCAN_TICKS) {
            kitchenScannedAt = now;
            List<IKitchenItemProvider> found = new ArrayList<>();
            // The multiblock is rebuilt from this position and cast to KitchenMembers to read its
            // providers.
            for (IKitchenItemProvider provider : ((KitchenMembers) KitchenMultiBlock.buildFromLocation(f_58857_, f_58858_)).linggango$providers()) {
                // Only inventory-backed providers are collected.
                if (provider instanceof DefaultKitchenItemProvider
                    || provider instanceof ItemHandlerKitchenItemProvider) {
                    found.add(provider);
                }
            }
            // The list is replaced rather than edited, so a caller still holding the previous list
            // keeps it unchanged.
            kitchen = found;
        }
        return kitchen;
    }

    /** Mounts the station's storage when the mode feeds the network. */
    public void mountInventories(IStorageMounts mounts) {
        // Priority is the value set through AE2's priority menu. A mode whose toNetwork() is false
        // mounts nothing, so the grid sees no storage from this station.
        if (mode.toNetwork()) {
            mounts.mount(storage, priority);
        }
    }
    // endregion

    @Override
    public void m_7651_() {
        // Both removal paths unregister before calling the superclass, so the grid's storage
        // service does not keep a provider for a station that is gone or unloaded.
        unregister();
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        unregister();
        super.onChunkUnloaded();
    }

    // region menu
    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.linggango_tweaks.me_kitchen_station");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new StationMenu(id, inventory, this);
    }

    /** Back button from the priority screen. */
    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        // Reopens the station's own screen with its position, the same call StationBlock makes on
        // use.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, this, f_58858_);
        }
    }

    public ItemStack getMainMenuIcon() {
        return new ItemStack(MeKitchenStation.ITEM.get());
    }

    public void openPriorityMenu(ServerPlayer player) {
        // AE2's priority menu is opened against this block entity as the IPriorityHost, and its
        // back button comes back through returnToMainMenu.
        MenuOpener.open(PriorityMenu.TYPE, player, MenuLocators.forBlockEntity(this));
    }
    // endregion

    // region persistence
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The link uses the same Link entry and codec as the item, so block and item NBT share one
        // format. A null link removes the entry.
        StationItem.writeLink(tag, link);
        tag.m_128359_(MODE_TAG, mode.name());
        tag.m_128405_(PRIORITY_TAG, priority);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Only configuration is read here. accessPoint, grid and registration stay empty until the
        // next poll or setLink.
        link = StationItem.readLink(tag);
        mode = StationMode.byName(tag.m_128461_(MODE_TAG));
        priority = tag.m_128451_(PRIORITY_TAG);
    }

    /** Keeps the wireless link when the station drops as an item, so re-place relinks. */
    public static class KeepLink extends LootItemConditionalFunction {
        KeepLink(LootItemCondition[] conditions) {
            super(conditions);
        }

        @Override
        protected ItemStack m_7372_(ItemStack stack, LootContext context) {
            // Reads the block entity from the loot context. When it is a station with a link, the
            // link is written into the dropped stack's tag.
            if (context.m_78953_(LootContextParams.f_81462_) instanceof StationBlockEntity station
                && station.link != null) {
                StationItem.writeLink(stack.m_41784_(), station.link);
            }
            return stack;
        }

        @Override
        public LootItemFunctionType m_7162_() {
            return MeKitchenStation.KEEP_LINK.get();
        }

        public static class Serializer extends LootItemConditionalFunction.Serializer<KeepLink> {
            @Override
            public KeepLink m_6821_(JsonObject json, JsonDeserializationContext context, LootItemCondition[] conditions) {
                // Holds no JSON fields of its own; only the conditions from the loot table are
                // kept.
                return new KeepLink(conditions);
            }
        }
    }
    // endregion
}
