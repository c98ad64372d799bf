/*
 * Presents the station's kitchen providers as ME storage. Listing walks every slot of every
 * provider, and extraction pulls matching stacks through each provider's useItemStack. Insertion
 * writes into the provider's backing container or item handler, reached through mixin accessors.
 * providers() returns an empty list when the mode doesn't feed the network, so listing, extraction
 * and insertion then report nothing. Providers of any other kind can be listed and extracted from
 * but accept no insertions.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import com.wellevo.linggango.linggango_tweaks.mixin.kitchen.DefaultKitchenItemProviderAccessor;
import com.wellevo.linggango.linggango_tweaks.mixin.kitchen.ItemHandlerKitchenItemProviderAccessor;

import java.util.List;

import net.blay09.mods.balm.api.container.ContainerUtils;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Exposes CfBH's kitchen inventories to the ME network as storage. Inactive in
 * NETWORK_TO_KITCHEN mode.
 */
public final class StationStorage implements MEStorage {
    private final StationBlockEntity station;

    StationStorage(StationBlockEntity station) {
        this.station = station;
    }

    @Override
    public Component getDescription() {
        return station.m_5446_();
    }

    /**
     * Providers are looked up on every call, never cached.
     */
    private List<IKitchenItemProvider> providers() {
        // The mode is checked on each call, so switching to NETWORK_TO_KITCHEN hides the kitchen
        // at once.
        return station.mode().toNetwork() ? station.kitchenProviders() : List.of();
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        for (var provider : providers()) {
            final int slots = provider.getSlots();
            for (int i = 0; i < slots; i++) {
                final var stack = provider.getStackInSlot(i);
                if (!stack.m_41619_()) {
                    // The same item in several slots or providers adds up under one key.
                    out.add(AEItemKey.of(stack), stack.m_41613_());
                }
            }
        }
    }

    @Override
    public long extract(AEKey key, long amount, Actionable mode, IActionSource source) {
        // Only item keys are handled; any other key type reports zero extracted.
        if (!(key instanceof AEItemKey itemKey)) {
            return 0;
        }

        final boolean simulate = mode == Actionable.SIMULATE;
        long extracted = 0;

        for (var provider : providers()) {
            // Clears the provider's simulation state before its slots are used.
            provider.resetSimulation();
            final int slots = provider.getSlots();
            for (int i = 0; i < slots && extracted < amount; i++) {
                final var stack = provider.getStackInSlot(i);
                if (stack.m_41619_() || !itemKey.matches(stack)) {
                    continue;
                }

                // Takes no more than the slot holds and what is still owed; for example, wanting
                // 10 with 4 already taken from a slot of 16 asks for 6.
                final int take = (int) Math.min(amount - extracted, stack.m_41613_());
                final var got = provider.useItemStack(i, take, simulate, List.of(), false);
                // Counts what useItemStack actually returned, so a provider that gives less sends
                // the loop on to the next slot.
                extracted += got.m_41613_();
            }

            if (extracted >= amount) {
                break;
            }
        }

        return extracted;
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEItemKey key)) {
            return 0;
        }

        long remaining = amount;
        for (var provider : providers()) {
            if (mode == Actionable.SIMULATE) {
                // Simulation estimates the free room instead of inserting anything.
                remaining -= capacity(provider, key.toStack((int) Math.min(remaining, Integer.MAX_VALUE)));
            } else {
                // Insert at most one max-size stack per call and stop once the provider accepts nothing.
                while (remaining > 0) {
                    // Chunks are capped at the item's max stack size, so 100 of a 64-stack item
                    // goes in as 64 and then 36.
                    final var chunk = key.toStack((int) Math.min(remaining, key.getItem().m_41459_()));
                    final var accepted = chunk.m_41613_() - insertInto(provider, chunk).m_41613_();
                    // Stopping when nothing fits keeps the loop from spinning forever on a full
                    // provider.
                    if (accepted <= 0) {
                        break;
                    }

                    remaining -= accepted;
                }
            }

            if (remaining <= 0) {
                break;
            }
        }

        return amount - remaining;
    }

    /** Inserts into the provider's backing container or item handler and returns what didn't fit. */
    private static ItemStack insertInto(IKitchenItemProvider provider, ItemStack stack) {
        if (provider instanceof DefaultKitchenItemProviderAccessor casing) {
            return ContainerUtils.insertItemStacked(casing.linggango$container(), stack, false);
        } else if (provider instanceof ItemHandlerKitchenItemProviderAccessor ih) {
            return ItemHandlerHelper.insertItemStacked(ih.linggango$itemHandler(), stack, false);
        } else {
            // Providers of any other kind accept nothing, so the whole stack comes back.
            return stack;
        }
    }

    private static int capacity(IKitchenItemProvider provider, ItemStack stack) {
        if (provider instanceof DefaultKitchenItemProviderAccessor casing) {
            final var container = casing.linggango$container();
            // Clamp to the container's own stack limit as well as the item's.
            final int limit = Math.min(stack.m_41741_(), container.m_6893_());
            int room = 0;
            // Scanning stops as soon as the room found covers the stack.
            for (int i = 0; i < container.m_6643_() && room < stack.m_41613_(); i++) {
                final var inSlot = container.m_8020_(i);
                if (inSlot.m_41619_()) {
                    // An empty slot counts only if the container accepts this item there, and then
                    // adds a full limit.
                    if (container.m_7013_(i, stack)) {
                        room += limit;
                    }
                } else if (ItemStack.m_150942_(inSlot, stack)) {
                    // A partly filled matching slot adds its remaining room; a limit of 64 with 50
                    // already in it adds 14.
                    room += Math.max(0, limit - inSlot.m_41613_());
                }
            }
            return Math.min(room, stack.m_41613_());
        } else if (provider instanceof ItemHandlerKitchenItemProviderAccessor ih) {
            // Item handlers are measured with a stacked insert whose simulate flag is true, so
            // nothing is actually inserted.
            return stack.m_41613_() - ItemHandlerHelper.insertItemStacked(ih.linggango$itemHandler(), stack, true).m_41613_();
        }
        // Providers of any other kind report no room.
        return 0;
    }
}
