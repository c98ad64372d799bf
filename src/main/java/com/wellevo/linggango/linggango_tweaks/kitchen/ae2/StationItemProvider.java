/*
 * Lets CfBH recipes draw ingredients from, and return items to, the station's ME grid without
 * exposing any slots. findSource compares the predicate's cached item list against the storage
 * service's cached inventory, minus amounts already reserved in the simulated map. Simulated takes
 * only add to that map. Real takes and returns go through the live network inventory with the
 * station's action source, then invalidate the cache so later lookups see the change. storage()
 * returns null when there is no grid or the mode doesn't feed the kitchen, which makes every
 * lookup, take and return do nothing.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEItemKey;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.List;

import net.blay09.mods.cookingforblockheads.api.IngredientPredicateWithCache;
import net.blay09.mods.cookingforblockheads.api.SourceItem;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.blay09.mods.cookingforblockheads.api.capability.IngredientPredicate;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Exposes the ME network to CfBH as a kitchen item provider. Lookups use the storage service's
 * cached inventory; extraction and insertion go through the live network inventory. Inactive in
 * KITCHEN_TO_NETWORK mode.
 */
public final class StationItemProvider implements IKitchenItemProvider {
    /**
     * Supplies the grid, mode and action source on each call; none of them is cached here.
     */
    private final StationBlockEntity station;

    /** Amounts reserved by simulated takes since the last resetSimulation. */
    private final Object2LongOpenHashMap<AEItemKey> simulated = new Object2LongOpenHashMap<>();

    StationItemProvider(StationBlockEntity station) {
        this.station = station;
    }

    @Nullable
    private IStorageService storage() {
        final var grid = station.grid();
        // Rechecked on every call, so a mode change takes effect at once; for example
        // KITCHEN_TO_NETWORK makes toKitchen false and this returns null.
        return grid == null || !station.mode().toKitchen() ? null : grid.getStorageService();
    }

    @Override
    public void resetSimulation() {
        simulated.clear();
    }

    @Override
    public int getSimulatedUseCount(int slot) {
        return 0;
    }

    @Override
    public int getSlots() {
        // Reporting zero slots means slot-based callers find nothing here; the network is reached
        // only through findSource and the take methods.
        return 0;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack useItemStack(int slot, int amount, boolean simulate, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket) {
        // Returns an empty stack for every slot, since there are no slots.
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack returnItemStack(ItemStack itemStack) {
        // Without a SourceItem the stack is handed back whole, meaning nothing was accepted.
        return itemStack;
    }

    @Override
    public ItemStack returnItemStack(ItemStack itemStack, SourceItem sourceItem) {
        final var storage = storage();
        final var source = station.source();
        final var key = AEItemKey.of(itemStack);
        // A missing grid, action source or item key leaves the stack untouched, so the caller
        // keeps all of it.
        if (storage == null || source == null || key == null) {
            return itemStack;
        }

        // MODULATE inserts for real, and the result is the count the network accepted, for example
        // 7 of 10 offered.
        final var inserted = storage.getInventory().insert(key, itemStack.m_41613_(), Actionable.MODULATE, source);
        if (inserted > 0) {
            // Invalidating the cache makes the next findSource read the new total rather than a
            // stale cached count.
            storage.invalidateCache();
            // Shrinking the caller's stack by the accepted count leaves only the leftover, 3 of 10
            // in the example; the requested amount was an int count, so the cast fits.
            itemStack.m_41774_((int) inserted);
        }
        return itemStack;
    }

    @Override
    @Nullable
    public SourceItem findSource(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate) {
        final var storage = storage();
        // Only predicates that carry a candidate item list can be matched, because the network is
        // searched by key rather than by scanning slots.
        if (storage == null || !(predicate instanceof IngredientPredicateWithCache cache)) {
            return null;
        }

        // Candidates are tried in the predicate's own order, and the first one with stock that
        // passes the test wins.
        for (var stack : cache.getItems()) {
            final var key = AEItemKey.of(stack);
            if (key == null) {
                continue;
            }

            // Availability is the cached network inventory minus amounts reserved by simulated takes.
            final var available = storage.getCachedInventory().get(key) - simulated.getLong(key);
            if (available > 0L) {
                // Stack counts are int while network amounts are long, so for example
                // 5,000,000,000 available becomes Integer.MAX_VALUE.
                final var capped = (int) Math.min(available, Integer.MAX_VALUE);
                final var candidate = key.toStack(capped);
                // The predicate is tested against the whole available count, not the requested
                // amount.
                if (predicate.test(candidate, capped)) {
                    // Slot 0 is non-negative, so consumeSourceItem later extracts this source from
                    // the network for real.
                    return new SourceItem(this, 0, candidate);
                }
            }
        }
        return null;
    }

    @Override
    @Nullable
    public SourceItem findSourceAndMarkAsUsed(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate) {
        final var source = findSource(predicate, amount, otherItemProviders, requireBucket, simulate);
        if (source != null) {
            // The amount taken is capped by the candidate's count, so asking for 5 when 3 are
            // available reserves or extracts 3.
            take(source.getSourceStack(), Math.min(source.getSourceStack().m_41613_(), amount), simulate);
        }
        return source;
    }

    @Override
    public void markAsUsed(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket) {
        // Always simulated, so marking only reserves locally; later findSource calls see less
        // available until resetSimulation clears it.
        take(source.getSourceStack(), Math.min(source.getSourceStack().m_41613_(), amount), true);
    }

    @Override
    public void consumeSourceItem(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireContainer) {
        if (source.getSourceSlot() >= 0) {
            // Extracts the full requested amount from the network, not capped to the source
            // stack's count.
            take(source.getSourceStack(), amount, false);
        }
    }

    /** Simulated takes are only reserved locally; real takes extract from the network. */
    private void take(ItemStack stack, int amount, boolean simulate) {
        final var key = AEItemKey.of(stack);
        if (key == null || amount <= 0) {
            return;
        }

        if (simulate) {
            // addTo accumulates, so reservations of 2 and then 3 subtract 5 from later
            // availability.
            simulated.addTo(key, amount);
            return;
        }

        final var storage = storage();
        final var source = station.source();
        if (storage == null || source == null) {
            return;
        }

        // The cache is invalidated only when something was actually extracted.
        if (storage.getInventory().extract(key, amount, Actionable.MODULATE, source) > 0) {
            storage.invalidateCache();
        }
    }
}
