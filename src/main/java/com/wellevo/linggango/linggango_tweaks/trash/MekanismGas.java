package com.wellevo.linggango.linggango_tweaks.trash;

import mekanism.api.Action;
import mekanism.api.chemical.gas.GasStack;
import mekanism.api.chemical.gas.IGasHandler;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.jspecify.annotations.Nullable;

/**
 * Every gas-aware thing the Trash Can needs, in one soft-dependent place, so Mekanism classes are
 * only touched through here.
 */
final class MekanismGas {
    private MekanismGas() {}

    static boolean isGasCapability(Capability<?> cap) {
        // Only Mekanism's gas capability is recognised; any other capability falls through to the
        // caller.
        return cap == Capabilities.GAS_HANDLER;
    }

    /** A single-tank gas handler that voids every accepted gas inserted into it. */
    static LazyOptional<?> handler(TrashCanBlockEntity be) {
        // Each resolve builds a new Voider over the same block entity; the voider itself keeps no
        // state.
        return LazyOptional.of(() -> new Voider(be));
    }

    /** The registry name of the first gas {@code stack} holds, or null for no gas. */
    static @Nullable ResourceLocation gasIn(ItemStack stack) {
        IGasHandler handler = stack.getCapability(Capabilities.GAS_HANDLER).orElse(null);
        if (handler == null) return null;
        for (int i = 0; i < handler.getTanks(); i++) {
            GasStack gas = handler.getChemicalInTank(i);
            if (!gas.isEmpty()) return gas.getTypeRegistryName();
        }
        return null;
    }

    /**
     * Empties {@code stack} of every gas the can accepts; other gases stay in the item. Returns
     * whether anything left the item.
     */
    static boolean drain(ItemStack stack, TrashCanBlockEntity be) {
        IGasHandler handler = stack.getCapability(Capabilities.GAS_HANDLER).orElse(null);
        if (handler == null) return false;
        boolean drained = false;
        for (int i = 0; i < handler.getTanks(); i++) {
            GasStack gas = handler.getChemicalInTank(i);
            // Gases the can doesn't accept are skipped and stay in the item.
            if (gas.isEmpty() || !be.acceptsFluid(gas.getTypeRegistryName(), true)) continue;
            // The whole tank amount is extracted at once; an empty result means this tank gave
            // nothing up.
            drained |= !handler.extractChemical(i, gas.getAmount(), Action.EXECUTE).isEmpty();
        }
        return drained;
    }

    /**
     * Acts as a bottomless tank: it reports one tank that is always empty and takes any accepted
     * gas without storing it.
     */
    private record Voider(TrashCanBlockEntity be) implements IGasHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        /** Never holds any gas. */
        @Override
        public GasStack getChemicalInTank(int tank) {
            return GasStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, GasStack stack) {}

        public long getTankCapacity(int tank) {
            // Unbounded capacity, so a sender never sees the tank as full.
            return Long.MAX_VALUE;
        }

        @Override
        public boolean isValid(int tank, GasStack stack) {
            return be.acceptsFluid(stack.getTypeRegistryName(), /*gas=*/ true);
        }

        @Override
        public GasStack insertChemical(int tank, GasStack stack, Action action) {
            // Empty or rejected gas comes back whole, which tells the sender nothing was taken.
            if (stack.isEmpty() || !isValid(tank, stack)) return stack;
            // A simulated insert only reports success; the block entity is notified on a real
            // insert only.
            if (action.execute()) be.markVoided();
            return GasStack.EMPTY;
        }

        @Override
        public GasStack extractChemical(int tank, long amount, Action action) {
            // Nothing can be pulled out, because nothing is ever stored.
            return GasStack.EMPTY;
        }
    }
}
