package com.wellevo.linggango.linggango_tweaks.machinery.port.energy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Fill-through routing of energy from one port into the ports coupled to it.
 */
public final class EnergyPortRouting {
	private EnergyPortRouting() {}
	
	/**
	 * Spreads up to {@code available} FE of the source evenly over the candidates: each round offers
	 * every remaining candidate an equal share (the remainder going to the first ones, in position
	 * order); a candidate that takes less than its share is full or at its rate and leaves the next
	 * rounds. Never moves more than the source can give. Returns the FE moved.
	 */
	public static int distributeFillThrough(int available, EnergyPortStorage source, Map<BlockPos, EnergyPortStorage> candidates) {
		if (available <= 0 || candidates == null || candidates.isEmpty()) return 0;
		// The source's own extract limit caps the whole tick's transfer.
		int budget = source.extractEnergy(available, true);
		final List<Map.Entry<BlockPos, EnergyPortStorage>> open = new ArrayList<>(candidates.entrySet());
		// The source is removed so it never feeds itself.
		open.removeIf(e -> e.getValue() == source || e.getValue() == null);
		// Sorting by packed position fixes which candidates get the remainder, whatever the map's
		// order.
		open.sort(Comparator.comparingLong(e -> e.getKey().m_121878_()));
		int moved = 0;
		while (budget > 0 && !open.isEmpty()) {
			// For example, a budget of 10 over 3 candidates gives share 3 and extra 1, so the
			// offers are 4, 3 and 3.
			final int share = budget / open.size();
			int extra = budget % open.size();
			final List<Map.Entry<BlockPos, EnergyPortStorage>> next = new ArrayList<>();
			int movedThisRound = 0;
			for (Map.Entry<BlockPos, EnergyPortStorage> e : open) {
				final int offer = share + (extra > 0 ? 1 : 0);
				if (extra > 0) extra--;
				// When the budget is smaller than the number of candidates, the later ones are
				// offered 0 and kept for the next round.
				if (offer <= 0) {
					next.add(e);
					continue;
				}
				final int accepted = e.getValue().receiveEnergy(offer, true);
				// Only what the source really gives is handed on, so the total never exceeds the
				// energy it stores.
				final int taken = source.extractEnergy(accepted, false);
				e.getValue().receiveEnergy(taken, false);
				movedThisRound += taken;
				if (taken >= offer) next.add(e);
			}
			// The loop stops when nobody took anything in a round, so it always ends.
			if (movedThisRound == 0) break;
			moved += movedThisRound;
			budget -= movedThisRound;
			open.clear();
			open.addAll(next);
		}
		return moved;
	}
}
