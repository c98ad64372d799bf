package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * Fill-through routing of fluid from one port into the ports coupled to it.
 */
public final class FluidPortRouting {
	private FluidPortRouting() {}
	
	/**
	 * Spreads up to {@code amount} mB of the fluid {@code fluid} from the source evenly over the
	 * candidates, the way EnergyPortRouting spreads energy: equal shares per round (the remainder to
	 * the first candidates in position order), a candidate that takes less than its share leaves the
	 * next rounds. Only what the source actually drains is filled. Returns the mB moved.
	 */
	public static int distributeFillThrough(FluidStack fluid, int amount, FluidPortStorage source, Map<BlockPos, FluidPortStorage> candidates) {
		if (fluid == null || fluid.isEmpty() || amount <= 0 || candidates == null || candidates.isEmpty()) return 0;
		final List<Map.Entry<BlockPos, FluidPortStorage>> open = new ArrayList<>(candidates.entrySet());
		// The source is never its own target, and null storages are dropped.
		open.removeIf(e -> e.getValue() == source || e.getValue() == null);
		// Sorting by the position's long value fixes the order, so the remainder always goes to
		// the same candidates first.
		open.sort(Comparator.comparingLong(e -> e.getKey().m_121878_()));
		int budget = amount;
		int moved = 0;
		while (budget > 0 && !open.isEmpty()) {
			// Example: a budget of 10 over 3 candidates gives offers of 4, 3 and 3.
			final int share = budget / open.size();
			int extra = budget % open.size();
			final List<Map.Entry<BlockPos, FluidPortStorage>> next = new ArrayList<>();
			int movedThisRound = 0;
			for (Map.Entry<BlockPos, FluidPortStorage> e : open) {
				final int offer = share + (extra > 0 ? 1 : 0);
				if (extra > 0) extra--;
				// When the budget is smaller than the candidate count, the candidates past the
				// remainder are offered 0 and are kept for the next round.
				if (offer <= 0) {
					next.add(e);
					continue;
				}
				final FluidStack offered = fluid.copy();
				offered.setAmount(offer);
				// The fill is simulated first, so the source is drained only by what this
				// candidate takes.
				final int accepted = e.getValue().getHandler().fill(offered, IFluidHandler.FluidAction.SIMULATE);
				if (accepted > 0) {
					final FluidStack want = fluid.copy();
					want.setAmount(accepted);
					final FluidStack drained = source.getHandler().drain(want, IFluidHandler.FluidAction.EXECUTE);
					if (!drained.isEmpty()) {
						movedThisRound += e.getValue().getHandler().fill(drained, IFluidHandler.FluidAction.EXECUTE);
					}
					// Only a candidate that took its whole offer stays in the next round.
					if (drained.getAmount() >= offer) next.add(e);
				}
			}
			// A round that moves nothing ends the loop, for instance when the source is dry or
			// every candidate is full, so it cannot spin forever.
			if (movedThisRound == 0) break;
			moved += movedThisRound;
			budget -= movedThisRound;
			open.clear();
			open.addAll(next);
		}
		return moved;
	}
}
