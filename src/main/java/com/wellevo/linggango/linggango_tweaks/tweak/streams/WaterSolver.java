package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteMaps;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntMaps;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Water simulation plus terrain feedback, iterated to a fixed point.
 */
final class WaterSolver {

	// Water codes: 9 source, 8 falling, 1..7 flowing level, 0 dry.
	// Solid codes: SOFT or HARD, HARD being the stronger requirement.
	static final byte SOFT = 1;
	/**
	 * Higher values mean stronger demands, and force() only ever raises a block's demand.
	 */
	static final byte HARD = 2;
	static final byte SOURCE = 9;
	static final byte FALL = 8;

	private static final int[] DX = {1, -1, 0, 0};
	private static final int[] DZ = {0, 0, 1, -1};
	/**
	 * This is the default return for top, bed and lake, so it marks a column with no entry.
	 */
	private static final int MISSING = Integer.MIN_VALUE;

	private final Long2IntMap top;
	private final Long2IntMap bed;
	private final LongSet pool;
	private final LongSet spring;
	private final Long2IntMap lake;
	final Long2ByteOpenHashMap water = new Long2ByteOpenHashMap();
	/**
	 * Ground each block needs to hold the water, keeping the strongest kind requested.
	 * Blocks that end up holding water are dropped at the end of the solve.
	 */
	final Long2ByteOpenHashMap solid = new Long2ByteOpenHashMap();

	WaterSolver(Long2IntMap top, Long2IntMap bed, LongSet pool, LongSet spring, Long2IntMap lake) {
		this.top = top;
		this.bed = bed;
		this.pool = pool;
		this.spring = spring;
		this.lake = lake;
		// The constructor changes the default return values of the maps passed in.
		top.defaultReturnValue(MISSING);
		bed.defaultReturnValue(MISSING);
		lake.defaultReturnValue(MISSING);
	}

	static long col(int x, int z) {
		return ChunkPos.m_45589_(x, z);
	}

	static int amount(byte code) {
		// Both falling water (8) and source (9) count as a full amount of 8.
		return code >= FALL ? 8 : code;
	}

	void solve() {
		this.seed();
		// Bounded: at most 64 passes.
		for (int pass = 0; pass < 64; pass++) {
			boolean changed = this.settle();
			// Cells no source reaches are left at level 0; they are flooded with sources.
			LongArrayList dry = this.levels();
			// Dry cells are flooded, and the next pass settles again before any spread checks run.
			if (!dry.isEmpty()) {
				for (int i = 0; i < dry.size(); i++) {
					this.floodSource(dry.getLong(i));
				}
			} else {
				// The loop ends only after a pass with no dry cells and no change.
				changed |= this.spreadChecks();
				if (!changed) {
					break;
				}
			}
		}
		// Any block that now holds water no longer needs ground.
		for (Long2ByteMap.Entry e : Long2ByteMaps.fastIterable(this.water)) {
			this.solid.remove(e.getLongKey());
		}
	}

	private void seed() {
		for (Long2IntMap.Entry e : Long2IntMaps.fastIterable(this.top)) {
			long c = e.getLongKey();
			int x = ChunkPos.m_45592_(c);
			int z = ChunkPos.m_45602_(c);
			int y = e.getIntValue();
			// Every block from above the bed up to just below the surface is filled with sources.
			for (int yy = bed.get(c) + 1; yy < y; yy++) {
				this.water.put(BlockPos.m_121882_(x, yy, z), SOURCE);
			}
		}
		// Group equal-level neighbouring columns into components and decide for each
		// whether it stands still or flows.
		LongOpenHashSet seen = new LongOpenHashSet();
		LongArrayList comp = new LongArrayList();
		LongArrayList heads = new LongArrayList();
		for (Long2IntMap.Entry e : Long2IntMaps.fastIterable(this.top)) {
			long c = e.getLongKey();
			if (!seen.add(c)) {
				continue;
			}
			int y = e.getIntValue();
			comp.clear();
			heads.clear();
			// Still when it contains a pool or touches a lake at or above its level.
			boolean still = false;
			LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
			queue.enqueue(c);
			while (!queue.isEmpty()) {
				long k = queue.dequeueLong();
				comp.add(k);
				int x = ChunkPos.m_45592_(k);
				int z = ChunkPos.m_45602_(k);
				if (this.pool.contains(k)) {
					still = true;
				}
				boolean head = this.spring.contains(k);
				for (int d = 0; d < 4; d++) {
					long n = col(x + DX[d], z + DZ[d]);
					int ny = this.top.get(n);
					// A lake neighbour is checked even when that neighbour has no water column of
					// its own.
					if (this.lake.get(n) != MISSING && this.lake.get(n) >= y) {
						still = true;
					}
					if (ny == MISSING) {
						continue;
					}
					if (ny > y) {
						head = true;
					}
					// Only neighbours at exactly the same level join the component. seen.add also
					// stops a column from being queued twice.
					if (ny == y && seen.add(n)) {
						queue.enqueue(n);
					}
				}
				if (head) {
					heads.add(k);
				}
			}
			if (!still && heads.isEmpty()) {
				// Nothing to flow from: the component stands still.
				still = true;
			}
			// Flow reaches at most seven blocks from a head; a longer run stands still.
			if (!still && !this.rampFits(comp, heads, y)) {
				still = true;
			}
			// Still components become sources; flowing ones start dry.
			for (int i = 0; i < comp.size(); i++) {
				long k = comp.getLong(i);
				// Flowing cells start at 0 and levels() assigns them a level later.
				this.water.put(BlockPos.m_121882_(ChunkPos.m_45592_(k), y, ChunkPos.m_45602_(k)), still ? SOURCE : 0);
			}
			if (!still) {
				// The heads of a flowing component are its sources.
				for (int i = 0; i < heads.size(); i++) {
					long k = heads.getLong(i);
					this.water.put(BlockPos.m_121882_(ChunkPos.m_45592_(k), y, ChunkPos.m_45602_(k)), SOURCE);
				}
			}
		}
	}

	/**
	 * Whether every cell of an equal-level component lies within seven steps of a head.
	 */
	private boolean rampFits(LongArrayList comp, LongArrayList heads, int y) {
		LongOpenHashSet members = new LongOpenHashSet(comp);
		Long2IntOpenHashMap dist = new Long2IntOpenHashMap();
		LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
		for (int i = 0; i < heads.size(); i++) {
			dist.put(heads.getLong(i), 0);
			queue.enqueue(heads.getLong(i));
		}
		while (!queue.isEmpty()) {
			long k = queue.dequeueLong();
			int d0 = dist.get(k);
			int x = ChunkPos.m_45592_(k);
			int z = ChunkPos.m_45602_(k);
			for (int d = 0; d < 4; d++) {
				long n = col(x + DX[d], z + DZ[d]);
				if (members.contains(n) && !dist.containsKey(n)) {
					// The eighth step from a head is out of reach, since flow levels only go 7
					// down to 1.
					if (d0 + 1 > 0x7) {
						return false;
					}
					dist.put(n, d0 + 1);
					queue.enqueue(n);
				}
			}
		}
		// False also covers cells that no head reaches at all.
		return dist.size() == members.size();
	}

	/** Runs the engine's source and falling rules to their fixed point. */
	private boolean settle() {
		boolean changed = false;
		// A cell between two sources, or beside a lake, becomes a source unless it sits
		// on flowing water.
		boolean again = true;
		while (again) {
			again = false;
			LongArrayList convert = new LongArrayList();
			for (Long2ByteMap.Entry e : Long2ByteMaps.fastIterable(this.water)) {
				if (e.getByteValue() == SOURCE) {
					continue;
				}
				long p = e.getLongKey();
				int x = BlockPos.m_121983_(p);
				int y = BlockPos.m_122008_(p);
				int z = BlockPos.m_122015_(p);
				// Cardinal neighbours only; a lake face counts as a source.
				int sources = 0;
				boolean lakeSide = false;
				for (int d = 0; d < 4; d++) {
					int nx = x + DX[d];
					int nz = z + DZ[d];
					if (this.isLakeWater(nx, y, nz)) {
						lakeSide = true;
						sources++;
						continue;
					}
					if (this.water.get(BlockPos.m_121882_(nx, y, nz)) == SOURCE) {
						sources++;
					}
				}
				// A cell beside a lake converts whatever lies below it.
				if (lakeSide) {
					convert.add(p);
					continue;
				}
				if (sources < 2) {
					continue;
				}
				long below = BlockPos.m_121882_(x, y - 1, z);
				byte b = this.water.get(below);
				// A missing block below and a source below both allow conversion. Any other water
				// below blocks it.
				if (this.water.containsKey(below) && b != SOURCE) {
					continue;
				}
				convert.add(p);
			}
			for (int i = 0; i < convert.size(); i++) {
				this.water.put(convert.getLong(i), SOURCE);
			}
			if (!convert.isEmpty()) {
				again = true;
				changed = true;
			}
		}
		for (Long2ByteMap.Entry e : Long2ByteMaps.fastIterable(this.water)) {
			if (e.getByteValue() == SOURCE) {
				continue;
			}
			long p = e.getLongKey();
			boolean above = this.water.containsKey(BlockPos.m_121910_(p, 0, 1, 0));
			// Water with water above it is falling. Falling water that no longer has water above
			// drops back to 0, and levels() sets it again later.
			byte want = above ? FALL : (e.getByteValue() == FALL ? (byte) 0 : e.getByteValue());
			if (want != e.getByteValue()) {
				e.setValue(want);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Propagates flow levels from sources and falling water. Returns the cells left at
	 * level 0.
	 */
	private LongArrayList levels() {
		// Propagate flow levels: a cell is reached at its strongest neighbour minus one.
		LongArrayList[] buckets = new LongArrayList[9];
		for (int i = 0; i < 9; i++) {
			buckets[i] = new LongArrayList();
		}
		for (Long2ByteMap.Entry e : Long2ByteMaps.fastIterable(this.water)) {
			byte v = e.getByteValue();
			if (v == SOURCE || v == FALL) {
				buckets[8].add(e.getLongKey());
			} else {
				e.setValue((byte) 0);
			}
		}
		// Falling water has depth 8 and reaches neighbours at 7. Lower depths are done afterwards,
		// so every cell keeps its maximum level.
		for (int depth = 8; depth >= 2; depth--) {
			LongArrayList list = buckets[depth];
			for (int i = 0; i < list.size(); i++) {
				long p = list.getLong(i);
				for (int d = 0; d < 4; d++) {
					long n = BlockPos.m_121910_(p, DX[d], 0, DZ[d]);
					if (!this.water.containsKey(n)) {
						continue;
					}
					byte v = this.water.get(n);
					// Sources, falling water and cells already at the same or a higher level are
					// never lowered.
					if (v == SOURCE || v == FALL || v >= depth - 1) {
						continue;
					}
					this.water.put(n, (byte) (depth - 1));
					buckets[depth - 1].add(n);
				}
			}
		}
		LongArrayList dry = new LongArrayList();
		for (Long2ByteMap.Entry e : Long2ByteMaps.fastIterable(this.water)) {
			if (e.getByteValue() == 0) {
				dry.add(e.getLongKey());
			}
		}
		return dry;
	}

	/** Turns the same-level water connected to the given block into sources. */
	private void floodSource(long start) {
		if (this.water.get(start) == SOURCE) {
			return;
		}
		int y = BlockPos.m_122008_(start);
		LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
		LongOpenHashSet seen = new LongOpenHashSet();
		queue.enqueue(start);
		seen.add(start);
		while (!queue.isEmpty()) {
			long p = queue.dequeueLong();
			this.water.put(p, SOURCE);
			for (int d = 0; d < 4; d++) {
				long n = BlockPos.m_121910_(p, DX[d], 0, DZ[d]);
				// The flood stays in the starting y layer and follows only blocks that already
				// hold water.
				if (BlockPos.m_122008_(n) != y || !this.water.containsKey(n) || !seen.add(n)) {
					continue;
				}
				queue.enqueue(n);
			}
		}
	}

	/** Applies the engine's spread checks once: fall down, spread along. */
	private boolean spreadChecks() {
		boolean changed = false;
		LongArrayList adds = new LongArrayList();
		for (Long2ByteMap.Entry e : Long2ByteMaps.fastIterable(this.water)) {
			long p = e.getLongKey();
			byte v = e.getByteValue();
			int x = BlockPos.m_121983_(p);
			int y = BlockPos.m_122008_(p);
			int z = BlockPos.m_122015_(p);
			long below = BlockPos.m_121882_(x, y - 1, z);
			// Lake water counts as support even though it is not in the water map.
			boolean waterBelow = this.water.containsKey(below) || this.isLakeWater(x, y - 1, z);
			if (!waterBelow) {
				// Nothing below holds the water up, so the block below must be hard ground.
				changed |= this.force(below, WaterSolver.HARD);
			}
			// Falling water spreads with the strength of level 8.
			int power = v >= FALL ? 0x7 : v - 1;
			if (power <= 0) {
				continue;
			}
			if (waterBelow && v != SOURCE) {
				// Only sources spread sideways while standing on water.
				continue;
			}
			// A side face next to a source only needs SOFT. Next to flowing water it needs HARD.
			byte kind = v == SOURCE ? SOFT : HARD;
			for (int d = 0; d < 4; d++) {
				int nx = x + DX[d];
				int nz = z + DZ[d];
				long n = BlockPos.m_121882_(nx, y, nz);
				if (this.water.containsKey(n)) {
					continue;
				}
				if (this.isLakeWater(nx, y, nz)) {
					continue;
				}
				long nc = col(nx, nz);
				int ny = this.top.get(nc);
				int ly = this.lake.get(nc);
				// A lower water surface is filled from y down to just above it, and each new block
				// starts at level 0.
				if (ny != MISSING && ny < y) {
					// A lower water surface beside it: the water runs down into it.
					for (int yy = y; yy > ny; yy--) {
						adds.add(BlockPos.m_121882_(nx, yy, nz));
					}
				} else if (ny == MISSING && ly != MISSING && ly < y) {
					// Above a lake surface: soft ground is enough.
					changed |= this.force(n, WaterSolver.SOFT);
				} else {
					changed |= this.force(n, kind);
				}
			}
		}
		for (int i = 0; i < adds.size(); i++) {
			long p = adds.getLong(i);
			// The check skips blocks already in the map, because several cells can queue the same
			// block.
			if (!this.water.containsKey(p)) {
				this.water.put(p, (byte) 0);
				changed = true;
			}
		}
		return changed;
	}

	private boolean force(long p, byte kind) {
		byte old = this.solid.get(p);
		// A missing key reads as 0, which is lower than both SOFT and HARD.
		if (old >= kind) {
			return false;
		}
		this.solid.put(p, kind);
		return true;
	}

	private boolean isLakeWater(int x, int y, int z) {
		int ly = this.lake.get(col(x, z));
		// A block is lake water only when its column has no top of its own and it lies at or below
		// the lake level.
		return ly != MISSING && y <= ly && this.top.get(col(x, z)) == MISSING;
	}

}
