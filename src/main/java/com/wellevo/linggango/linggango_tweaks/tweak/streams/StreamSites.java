/*
 * Finds where structures would generate and gives back their padded XZ footprints, caching the
 * boxes per 512-block region of 32×32 chunks. around() widens the query by REACH, computes any
 * absent regions on the common pool, waits for them, and then keeps the boxes that overlap the
 * query. compute() walks the structure sets (skipping concentric rings), lists the region's
 * candidate chunks, and uses start() and attempt() to pick and generate a structure. add() then
 * stores each kept piece's box, widened by a pad. A placement or generation error contributes no
 * boxes.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Structure bounding boxes that streams must keep clear of.
 *
 * Structure placement is re-derived from each set's own placement instance and only the
 * structure's bounding boxes survive the lookup. Concentric-ring sets are not scanned.
 * Anything that fails to compute is treated as absent.
 */
final class StreamSites {

	/** Margin around a queried area when choosing which regions to scan. */
	private static final int REACH = 160;

	/**
	 * Shared result for regions with no boxes, so empty regions hold no new array.
	 */
	private static final int[] NONE = new int[0];

	/**
	 * Supplies the level, generator, random source, height and biome lookups that generation here
	 * relies on.
	 */
	private final StreamMacro macro;
	/** Region key to that region's structure boxes, flat {x0,z0,x1,z1,...}. */
	private final ConcurrentHashMap<Long, CompletableFuture<int[]>> regions = new ConcurrentHashMap<>();

	StreamSites(StreamMacro macro) {
		this.macro = macro;
	}

	/**
	 * Structure bounding boxes touching the given area, flat {x0,z0,x1,z1,...}. Missing
	 * regions are computed in parallel.
	 */
	int[] around(int x0, int z0, int x1, int z1) {
		List<CompletableFuture<?>> jobs = new ArrayList<>();
		// floorDiv rounds negative coordinates down; a query at x 0..0 with REACH 160 spans
		// regions floorDiv(-160,512)=-1 through floorDiv(160,512)=0.
		for (int rz = Math.floorDiv(z0 - REACH, 512); rz <= Math.floorDiv(z1 + REACH, 512); rz++) {
			for (int rx = Math.floorDiv(x0 - REACH, 512); rx <= Math.floorDiv(x1 + REACH, 512); rx++) {
				// Only absent regions are scheduled; the second pass reads every region through
				// region().
				if (!this.regions.containsKey(key(rx, rz))) {
					int fx = rx;
					int fz = rz;
					jobs.add(CompletableFuture.runAsync(() -> region(fx, fz), ForkJoinPool.commonPool()));
				}
			}
		}
		// Joining all jobs first lets the missing regions compute in parallel instead of one by
		// one in the reading loop.
		for (CompletableFuture<?> job : jobs) {
			job.join();
		}
		IntArrayList out = new IntArrayList();
		for (int rz = Math.floorDiv(z0 - REACH, 512); rz <= Math.floorDiv(z1 + REACH, 512); rz++) {
			for (int rx = Math.floorDiv(x0 - REACH, 512); rx <= Math.floorDiv(x1 + REACH, 512); rx++) {
				int[] r = region(rx, rz);
				for (int i = 0; i < r.length; i += 4) {
					// Inclusive overlap on both axes: box {10,0,20,5} against query x 20..30, z
					// 5..9 is kept, since 10<=30, 20>=20, 0<=9 and 5>=5.
					if (r[i] <= x1 && r[i + 2] >= x0 && r[i + 1] <= z1 && r[i + 3] >= z0) {
						out.add(r[i]);
						out.add(r[i + 1]);
						out.add(r[i + 2]);
						out.add(r[i + 3]);
					}
				}
			}
		}
		return out.toIntArray();
	}

	/**
	 * True when any structure box lies within pad blocks of the given column.
	 */
	boolean blocked(int x, int z, int pad) {
		// Queries a square of side 2·pad+1 around the column; pad 0 tests the column alone.
		return around(x - pad, z - pad, x + pad, z + pad).length > 0;
	}

	private int[] region(int rx, int rz) {
		return StreamMacro.cached(this.regions, key(rx, rz), () -> this.compute(rx, rz));
	}

	private static long key(int rx, int rz) {
		// Packs rx into the high 32 bits and rz into the low 32; the mask stops a negative rz from
		// sign-extending over rx.
		return StreamPlanner.mix(((long) rx << 32) ^ (rz & 0xFFFFFFFFL));
	}

	private int[] compute(int rx, int rz) {
		ChunkGeneratorStructureState state = this.macro.level.m_7726_().m_255415_();
		long seed = state.m_254887_();
		// A 512-block region is 32 chunks wide, so region -1 covers chunks -32..-1.
		int c0x = rx * 32;
		int c0z = rz * 32;
		int c1x = c0x + 32 - 1;
		int c1z = c0z + 32 - 1;
		IntArrayList out = new IntArrayList();
		for (Holder<StructureSet> set : state.m_255252_()) {
			StructurePlacement placement = set.m_203334_().f_210004_();
			if (placement instanceof ConcentricRingsStructurePlacement) {
				continue;
			}
			LongArrayList chunks = new LongArrayList();
			try {
				if (placement instanceof RandomSpreadStructurePlacement spread) {
					int sp = spread.m_205003_();
					// Random-spread sets yield one candidate per spacing cell, seeded from the
					// cell's corner chunk; with spacing 24, region 0 covers cells floorDiv(0,24)=0
					// to floorDiv(31,24)=1 on each axis, giving four candidates.
					for (int cellX = Math.floorDiv(c0x, sp); cellX <= Math.floorDiv(c1x, sp); cellX++) {
						for (int cellZ = Math.floorDiv(c0z, sp); cellZ <= Math.floorDiv(c1z, sp); cellZ++) {
							ChunkPos pos = spread.m_227008_(seed, cellX * sp, cellZ * sp);
							// Candidates from cells that straddle the border but land outside this
							// region are dropped, so only the region holding a chunk handles it.
							if (pos.f_45578_ < c0x || pos.f_45578_ > c1x || pos.f_45579_ < c0z || pos.f_45579_ > c1z) {
								continue;
							}
							if (placement.m_255071_(state, pos.f_45578_, pos.f_45579_)) {
								chunks.add(pos.m_45588_());
							}
						}
					}
				} else {
					// Other placements have no cell grid, so each of the region's 1024 chunks is
					// tested.
					for (int cz = c0z; cz <= c1z; cz++) {
						for (int cx = c0x; cx <= c1x; cx++) {
							if (placement.m_255071_(state, cx, cz)) {
								chunks.add(ChunkPos.m_45589_(cx, cz));
							}
						}
					}
				}
			} catch (Throwable ignored) {
				// An error drops the whole set for this region, including chunks already gathered.
				continue;
			}
			for (int i = 0; i < chunks.size(); i++) {
				StructureStart start = this.start(set.m_203334_(), seed, ChunkPos.m_45592_(chunks.getLong(i)), ChunkPos.m_45602_(chunks.getLong(i)));
				if (start != null) {
					this.add(out, start);
				}
			}
		}
		// An empty region shares NONE.
		return out.isEmpty() ? NONE : out.toIntArray();
	}

	/**
	 * The first structure of a set that generates at a chunk, tried in the set's own
	 * weighted random order.
	 */
	private StructureStart start(StructureSet set, long seed, int cx, int cz) {
		List<StructureSet.StructureSelectionEntry> list = set.f_210003_();
		if (list.isEmpty()) {
			return null;
		}
		// A single entry needs no random draw.
		if (list.size() == 1) {
			return this.attempt(list.get(0).f_210026_().m_203334_(), seed, cx, cz);
		}
		List<StructureSet.StructureSelectionEntry> left = new ArrayList<>(list);
		// Seeded from the world seed and chunk, so a chunk always gets the same order.
		WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
		random.m_190068_(seed, cx, cz);
		int total = 0;
		for (StructureSet.StructureSelectionEntry e : left) {
			total += e.f_210027_();
		}
		while (!left.isEmpty()) {
			// Weighted draw: with weights 3 and 1 (total 4), a pick of 0..2 selects the first
			// entry and a pick of 3 the second.
			int pick = random.m_188503_(total);
			int k = 0;
			for (StructureSet.StructureSelectionEntry e : left) {
				pick -= e.f_210027_();
				if (pick < 0) {
					break;
				}
				k++;
			}
			StructureSet.StructureSelectionEntry chosen = left.get(k);
			StructureStart start = this.attempt(chosen.f_210026_().m_203334_(), seed, cx, cz);
			if (start != null) {
				return start;
			}
			// The failed entry is removed and its weight taken from the total, so the next draw
			// covers only the rest.
			left.remove(k);
			total -= chosen.f_210027_();
		}
		return null;
	}

	private StructureStart attempt(Structure structure, long seed, int cx, int cz) {
		int x0 = cx * 16;
		int z0 = cz * 16;
		// Heights are sampled at the chunk corner and at offset 8,8 to choose the biome sample
		// heights.
		float groundHeight0 = this.macro.macroHeight(x0, z0);
		float groundHeight1 = this.macro.macroHeight(x0 + 8, z0 + 8);
		// The chunk is rejected only when neither sample point's biome is in the structure's set.
		if (!structure.m_226559_().m_203333_(this.macro.biome(x0, (int) groundHeight0, z0)) && !structure.m_226559_().m_203333_(this.macro.biome(x0 + 8, (int) groundHeight1, z0 + 8))) {
			return null;
		}
		try {
			RegistryAccess access = this.macro.level.m_9598_();
			StructureTemplateManager templates = this.macro.level.m_215082_();
			StructureStart start = structure.m_226596_(access, this.macro.generator, this.macro.generator.m_62218_(), this.macro.random, templates, seed, new ChunkPos(cx, cz), 0, this.macro.level, structure.m_226559_()::m_203333_);
			// Generation errors and starts whose m_73603_ is false both count as no structure.
			return start.m_73603_() ? start : null;
		} catch (Throwable t) {
			return null;
		}
	}

	private void add(IntArrayList out, StructureStart start) {
		// Structures with terrain adaptation get their boxes widened further.
		int pad = start.m_226861_().m_226620_() != TerrainAdjustment.NONE ? 8 : 4;
		for (StructurePiece piece : start.m_73602_()) {
			BoundingBox bb = piece.m_73547_();
			float ground = this.macro.macroHeight(bb.m_162394_().m_123341_(), bb.m_162394_().m_123343_());
			// A piece is skipped when its m_162400_ is over 12 below the ground height or its
			// m_162396_ over 48 above it; with ground 64, an m_162400_ of 51 is skipped.
			if (bb.m_162400_() < ground - 12.0f || bb.m_162396_() > ground + 48.0f) {
				continue;
			}
			// The first two values drop by pad and the last two rise by it; a piece spanning
			// 100..120 becomes 92..128 when pad is 8.
			out.add(bb.m_162395_() - pad);
			out.add(bb.m_162398_() - pad);
			out.add(bb.m_162399_() + pad);
			out.add(bb.m_162401_() + pad);
		}
	}
}
