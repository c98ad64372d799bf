package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;

/** Stream drainage planned region by region on a coarse height grid, so that flow crosses region borders
 *  consistently. */
final class StreamMacro {
    static final int CELL = 32;   // blocks per grid cell
    static final int SPAN = 16;   // grid cells per region side
    static final double TRUNK = 6;

    static final byte END = 8;
    static final byte SEA = 9;

    static final int[] DX = {1,1,0,-1,-1,-1,0,1}, DZ = {0,1,1,1,0,-1,-1,-1};

    /** Exit markers: water that ends without reaching a known gate, and water that reaches the sea. */
    static final long NO_EXIT = -2, SEA_EXIT = -1;

    private static final int TILE = 8;   // grid cells per tile side
    private static final int PIT = 9;    // how far, in cells, a breach path may wander from its pit

    // A breach path may climb at most this far above the pit floor.
    private static final double MAX_RISE = 16;
    private static final int REACH = 36;        // cells a wet cell's water is traced downstream when accumulating

    private static final int MARGIN = 56;       // cells of context sampled around a region

    /** Side of the sampled grid, in cells. */
    private static final int W = 128;
    /** Side of a stored flow field: the region plus one cell on each side. */
    private static final int RING = SPAN + 2;
    private static final int BREAK = 4;            // step along the border and probe offset across it, in blocks

    /** How far along the border a crossing may slide, in blocks. */
    private static final int SEARCH = 40;
    /** How many upstream gates a gate's level may follow. */
    private static final int HOPS = 16;

    private static final List<ResourceKey<Biome>> OWN_STREAM_BIOMES =
        List.of(key("lithoform:cano_cristales"), key("lithoform:lupine_fields"), key("lithoform:bluebonnet_creek"));

    final ServerLevel level;
    final ChunkGenerator generator;
    final RandomState random;
    final int minY, maxY, seaTop;
    final long worldSalt;
    final StreamSites sites;

    private final DensityFunction density;

    /** A trunk crossing a region border. {@code ax,az} is the bank upstream; {@code bx,bz} the bank downstream.
     *  {@code exit} is the gate its water reaches next, {@link #SEA_EXIT}, or {@link #NO_EXIT}. */
    record Gate(long key, double x, double z, double ax, double az, double bx, double bz, int y, float width, float acc, long exit) {}

    private record Raw(long key, int cgx, int cgz, int dir, double x, double z, double ax, double az, double bx, double bz, int yLocal, float acc) {}

    /** A border's kept crossings and, for every crossing, the kept one it merged into. */
    private record Border(List<Raw> gates, Long2LongOpenHashMap merged) {}

    /** Flow directions, accumulation and sea flags for one region. */
    static final class Flow {
        // One cell of context past each side so crossings on the region edge can be read.
        final int ox, oz;
        final byte[] dir, kind;
        final float[] acc;
        Flow(int ox, int oz) { this.ox = ox; this.oz = oz; dir = new byte[RING*RING]; acc = new float[RING*RING]; kind = new byte[RING*RING]; }

        /**
         * Returns -1 for cells outside the stored ring; callers must check for a negative index
         * before reading the arrays.
         */
        int at(int gx, int gz) { int i = gx-ox, j = gz-oz, n = RING; return i < 0 || j < 0 || i >= n || j >= n ? -1 : j*n+i; }
        /**
         * Sea cells, PIT and END directions are never trunks, whatever their accumulation.
         */
        boolean trunk(int i) { return i >= 0 && kind[i] != 1 && dir[i] < END && acc[i] >= TRUNK; }
    }

    private final ConcurrentHashMap<Long, CompletableFuture<float[]>> tiles = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, CompletableFuture<Flow>> flows = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, CompletableFuture<Border>> borders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, CompletableFuture<Integer>> levels = new ConcurrentHashMap<>();

    StreamMacro(ServerLevel level) {
        this.level = level;
        generator = level.m_7726_().m_8481_();
        random = level.m_7726_().m_214994_();
        density = random.m_224578_().f_209391_();
        minY = level.m_141937_();
        maxY = level.m_151558_();
        seaTop = level.m_5736_() - 1;
        worldSalt = StreamPlanner.mix(level.m_7328_() ^ 0x5eed5a17L);
        sites = new StreamSites(this);
    }

    /** Every gate on the four borders of region {@code (rx,rz)}. */
    List<Gate> gates(int rx, int rz) {
        List<Gate> out = new ArrayList<>();
        collect(out, border(0, rx, rz));   // west
        collect(out, border(0, rx + 1, rz)); // east
        collect(out, border(1, rx, rz));   // north
        collect(out, border(1, rx, rz + 1)); // south
        return out;
    }

    Flow flow(int rx, int rz) { return cached(flows, StreamPlanner.mix(((long)rx << 32) ^ (rz & 0xffffffffL)), () -> compute(rx, rz)); }

    private void collect(List<Gate> out, Border b) {
        for (Raw r : b.gates()) out.add(new Gate(r.key(), r.x(), r.z(), r.ax(), r.az(), r.bx(), r.bz(), level(r.key()), (float)StreamPlanner.width(r.acc()), r.acc(), exit(r)));
    }

    /** One border's crossings, cached: axis 0 is the west edge of region {@code (a,b)}, axis 1 its north edge. */
    private Border border(int axis, int a, int b) {
        long key = StreamPlanner.mix(((long)axis << 62) ^ ((long)a << 31) ^ (b & 0x7fffffffL)) ^ 0x6a7eL;
        return cached(borders, key, () -> computeBorder(axis, a, b));
    }

    private Border computeBorder(int axis, int a, int b) {
        Flow f = axis == 0 ? flow(a - 1, b) : flow(a, b - 1);
        int line = axis == 0 ? a * SPAN : b * SPAN;
        int origin = axis == 0 ? b * SPAN : a * SPAN;
        List<Raw> raw = new ArrayList<>();
        // Both cells on the near side of the line and the last cell on the other side are checked,
        // since a trunk can cross from either.
        for (int t = 0; t < SPAN; t++) for (int side = -1; side <= 0; side++) {
            int cgx = axis == 0 ? line + side : origin + t, cgz = axis == 0 ? origin + t : line + side;
            int i = f.at(cgx, cgz);
            if (!f.trunk(i)) continue;
            int d = f.dir[i];
            int ngx = cgx + DX[d], ngz = cgz + DZ[d];
            // Only a step that actually changes region along this axis counts as a crossing; a
            // diagonal running along the border does not.
            boolean crosses = axis == 0
                ? Math.floorDiv(ngx, SPAN) != Math.floorDiv(cgx, SPAN)
                : Math.floorDiv(ngz, SPAN) != Math.floorDiv(cgz, SPAN);
            // Accumulation is scaled by SPAN before being stored on the crossing, so gate widths
            // use this scaled value.
            if (crosses) raw.add(refine(axis, line * CELL, cgx, cgz, d, f.acc[i] * SPAN));
        }
        // Sorted strongest first so weaker crossings merge into stronger ones, never the reverse.
        raw.sort((p, q) -> Float.compare(q.acc(), p.acc()));
        List<Raw> kept = new ArrayList<>();
        // Strongest first: a crossing close to an already kept one merges into it.
        Long2LongOpenHashMap merged = new Long2LongOpenHashMap();
        for (Raw r : raw) {
            Raw into = null;
            for (Raw k : kept) {
                boolean same = axis == 0
                    ? Integer.signum(DX[k.dir()]) == Integer.signum(DX[r.dir()])
                    : Integer.signum(DZ[k.dir()]) == Integer.signum(DZ[r.dir()]);
                // Distance between the two crossings, measured along the border.
                double gap = axis == 0 ? Math.abs(k.z() - r.z()) : Math.abs(k.x() - r.x());
                // Crossings in the same direction merge within 24 blocks, opposite ones within 12.
                if (same && gap < 24) into = k;
                if (!same && gap < 12) into = k;
                if (into != null) break;
            }
            // A kept crossing maps to itself, so resolve always finds an entry for every crossing
            // the border saw.
            if (into == null) { kept.add(r); merged.put(r.key(), r.key()); } else merged.put(r.key(), into.key());
        }
        return new Border(List.copyOf(kept), merged);
    }

    /** Slides a crossing along the border to low ground near it and picks a bank on each side. */
    private Raw refine(int axis, int line, int cgx, int cgz, int d, float acc) {
        int sign = axis == 0 ? Integer.signum(DX[d]) : Integer.signum(DZ[d]);
        // Midpoint along the border between the cell and its downstream neighbour, in blocks: for
        // cgz 3 with DZ 1, (6 + 1 + 1) * 32 / 2 = 128.
        double mid = axis == 0 ? (cgz * 2 + DZ[d] + 1) * CELL / 2.0 : (cgx * 2 + DX[d] + 1) * CELL / 2.0;
        int center = (int) Math.floor(mid), bestAlong = center, gy = seaTop;
        double bestScore = Double.MAX_VALUE;
        // Each probe starts from the previous probe's height.
        int hint = seaTop + 8;
        // Probes span a cell plus 8 blocks on each side of the midpoint, every BREAK blocks.
        for (int s = -CELL - 8; s <= CELL + 8; s += BREAK) {
            int along = center + s;
            int hu = height(px(axis, line - sign * BREAK, along), pz(axis, line - sign * BREAK, along), hint);
            int hd = height(px(axis, line + sign * BREAK, along), pz(axis, line + sign * BREAK, along), hu);
            hint = hu;
            // The lower of the two sides scores the spot, with a small penalty for sliding away from the center.
            int g = Math.min(hu, hd);
            double score = g + 0.06 * Math.abs(s);
            // The large penalty makes any unblocked spot win over a blocked one, while still
            // choosing a blocked spot if all are blocked.
            if (sites.blocked(px(axis, line, along), pz(axis, line, along), 10)) score += 1000;
            if (score < bestScore) { bestScore = score; bestAlong = along; gy = g; }
        }
        double[] up = pick(axis, line, bestAlong, -sign, gy, true), dn = pick(axis, line, bestAlong, sign, gy, false);
        // The water level sits one block under the lower bank but never below the sea surface.
        int y = Math.max(seaTop, gy - 1);
        double x = axis == 0 ? line : bestAlong + 0.5, z = axis == 0 ? bestAlong + 0.5 : line;
        return new Raw(crossing(cgx, cgz, d), cgx, cgz, d, x, z, up[0], up[1], dn[0], dn[1], y, acc);
    }

    /** The lowest bank point on one side of the crossing, preferring points close to it. {@code upstream} requires
     *  the bank to stand at or above {@code gy}; if no point does, the lowest one is used. */
    private double[] pick(int axis, int line, int along, int sign, int gy, boolean upstream) {
        double best = Double.MAX_VALUE, fallback = Double.MAX_VALUE;
        double[] out = null, low = null;
        int hint = gy;
        // Banks are searched 28 to 44 blocks from the border across, and up to one cell to each
        // side along it.
        for (int off = 28; off <= 44; off += 8) for (int lat = -CELL; lat <= CELL; lat += 8) {
            int x = px(axis, line + sign * off, along + lat), z = pz(axis, line + sign * off, along + lat);
            int h = height(x, z, hint);
            hint = h;
            double score = h + 0.04 * Math.abs(lat) + 0.02 * off + (sites.blocked(x, z, 8) ? 1000 : 0);
            double[] p = new double[] { x + 0.5, z + 0.5 };
            if (score < fallback) { fallback = score; low = p; }
            if ((!upstream || h >= gy) && score < best) { best = score; out = p; }
        }
        // Falls back to the lowest point when no candidate meets the upstream height rule; low is
        // only null when the loops do not run.
        return out != null ? out : low;
    }

    private static int px(int axis, int across, int along) { return axis == 0 ? across : along; }
    private static int pz(int axis, int across, int along) { return axis == 0 ? along : across; }

    static long crossing(int gx, int gz, int d) {
        // Packs 22 bits of gx, 22 bits of gz and the direction in the low 4 bits; coordinates are
        // masked, so keys repeat for cells 2^22 apart. raw() undoes this with sign extension.
        return ((long)(gx & 0x3fffff) << 26) | ((long)(gz & 0x3fffff) << 4) | d;
    }

    /** The kept crossing that a crossing merged into, or {@link #NO_EXIT} if its border does not list it. */
    private long resolve(int cgx, int cgz, int d) {
        int ngx = cgx + DX[d], ngz = cgz + DZ[d];
        int ax = Math.floorDiv(cgx, SPAN), az = Math.floorDiv(cgz, SPAN);
        int bx = Math.floorDiv(ngx, SPAN), bz = Math.floorDiv(ngz, SPAN);
        // A crossing changes region on x or on z, never both, since allowed() forbids diagonal
        // steps through region corners.
        Border border = ax != bx ? border(0, Math.max(ax, bx), az) : border(1, ax, Math.max(az, bz));
        long key = crossing(cgx, cgz, d);
        // -2 is NO_EXIT.
        return border.merged().containsKey(key) ? border.merged().get(key) : -2;
    }

    /** The kept crossing stored under {@code key}, or null if its border did not keep it. */
    private Raw raw(long key) {
        // Shifting left 10 then arithmetic right 10 sign-extends the 22-bit field, so negative
        // grid coordinates come back intact, e.g. gx = -3 is stored as 0x3ffffd and decodes to -3.
        int cgx = (int)(key >> 26) << 10 >> 10, cgz = (int)(key >> 4 & 0x3fffffL) << 10 >> 10, d = (int)(key & 0xf);
        int ngx = cgx + DX[d], ngz = cgz + DZ[d];
        int ax = Math.floorDiv(cgx, SPAN), az = Math.floorDiv(cgz, SPAN);
        int bx = Math.floorDiv(ngx, SPAN), bz = Math.floorDiv(ngz, SPAN);
        Border border = ax != bx ? border(0, Math.max(ax, bx), az) : border(1, ax, Math.max(az, bz));
        for (Raw r : border.gates()) if (r.key() == key) return r;
        return null;
    }

    /** A gate's water level: its own, lowered to the level of the gates feeding it when the drop is small. */
    private int level(long key) { return level(key, HOPS); }
    private int level(long key, int hops) {
        Raw r = raw(key);
        // A crossing its border did not keep has no level of its own and takes the sea surface.
        if (r == null) return seaTop;
        // Out of hops: use the crossing's own level.
        if (hops <= 0) return r.yLocal();
        // The hop count is part of the cache key because the same gate can be reached with
        // different remaining depth, and the result depends on that depth.
        return cached(levels, StreamPlanner.mix(key ^ 0x1e7e1L ^ ((long)hops << 58)), () -> capped(r, hops));
    }

    private int capped(Raw r, int hops) {
        int rx = Math.floorDiv(r.cgx(), SPAN), rz = Math.floorDiv(r.cgz(), SPAN);
        Flow f = flow(rx, rz);
        int cap = Integer.MAX_VALUE;
        // Walk the trunk upstream inside this region; where it enters from another region, take that gate's level.
        boolean[] seen = new boolean[RING * RING];
        IntArrayList stack = new IntArrayList();
        int start = f.at(r.cgx(), r.cgz());
        stack.add(start); seen[start] = true;
        while (!stack.isEmpty()) {
            int cur = stack.popInt();
            int cx = f.ox + cur % RING, cz = f.oz + cur / RING;
            for (int k = 0; k < 8; k++) {
                int nx = cx - DX[k], nz = cz - DZ[k];
                int n = f.at(nx, nz);
                // A neighbour feeds cur only if it is a trunk cell whose direction points exactly
                // at cur.
                if (n < 0 || seen[n] || f.dir[n] != k || !f.trunk(n)) continue;
                seen[n] = true;
                if (Math.floorDiv(nx, SPAN) == rx && Math.floorDiv(nz, SPAN) == rz) stack.add(n);
                else {
                    long up = resolve(nx, nz, k);
                    // Each step upstream spends one hop, so a chain of gates feeding each other
                    // cannot recurse more than HOPS deep.
                    if (up != -2) cap = Math.min(cap, level(up, hops - 1));
                }
            }
        }
        // Only a drop of at most 4 blocks to the upstream level is taken; otherwise the gate keeps its own level.
        if (cap == Integer.MAX_VALUE || r.yLocal() - cap > 4) return r.yLocal();
        return Math.min(r.yLocal(), cap);
    }

    /** Follows a gate's water through the region it enters: the gate it leaves by, SEA_EXIT, or NO_EXIT. */
    private long exit(Raw r) {
        int gx = r.cgx() + DX[r.dir()], gz = r.cgz() + DZ[r.dir()];
        int rx = Math.floorDiv(gx, SPAN), rz = Math.floorDiv(gz, SPAN);
        Flow f = flow(rx, rz);
        // The walk is capped at 256 steps; a longer path reports NO_EXIT.
        for (int step = 0; step < 256; step++) {
            int i = f.at(gx, gz);
            if (i < 0) return NO_EXIT;
            int d = f.dir[i];
            // A PIT or sea cell means the water reached the sea.
            if (d == PIT || f.kind[i] == 1) return SEA_EXIT;
            if (d == END) return NO_EXIT;
            int nx = gx + DX[d], nz = gz + DZ[d];
            if (Math.floorDiv(nx, SPAN) != rx || Math.floorDiv(nz, SPAN) != rz)
                return f.trunk(i) ? resolve(gx, gz, d) : NO_EXIT;
            gx = nx; gz = nz;
        }
        return NO_EXIT;
    }

    private Flow compute(int rx, int rz) {
        // The sampled window starts MARGIN cells before the region and spans W cells; 56 + 16 + 56
        // = 128 = W, so the region sits exactly in the middle.
        int x0 = rx * SPAN - MARGIN, z0 = rz * SPAN - MARGIN;
        prefetch(x0, z0);
        int n = W * W;
        float[] h = new float[n], hj = new float[n], wet = new float[n];
        byte[] kind = new byte[n];
        for (int j = 0; j < W; j++) for (int i = 0; i < W; i++) {
            int gx = x0 + i, gz = z0 + j;
            float[] t = tile(Math.floorDiv(gx, TILE), Math.floorDiv(gz, TILE));
            int k = Math.floorMod(gz, TILE) * TILE + Math.floorMod(gx, TILE), c = j * W + i;
            h[c] = t[k];
            wet[c] = t[64 + k];
            kind[c] = (byte)t[128 + k];
            // A small per-cell jitter breaks ties between cells of equal height.
            hj[c] = (float)(t[k] + 0.45 * StreamPlanner.unit(StreamPlanner.mix(worldSalt ^ crossing(gx, gz, 0) * -7046029254386353131L)));
        }
        // Sea cells with fewer than four sea cells in their 5x5 neighbourhood count as land.
        byte[] raw = kind.clone();
        // Counting includes the cell itself, so a lone sea cell has near 1 and becomes land.
        for (int c = 0; c < n; c++) { if (raw[c] != 1) continue; int i = c % W, j = c / W, near = 0;
            for (int dj = -2; dj <= 2; dj++) for (int di = -2; di <= 2; di++) { int ni = i+di, nj = j+dj;
                if (ni >= 0 && nj >= 0 && ni < W && nj < W && raw[nj*W+ni] == 1) near++; } if (near < 4) kind[c] = 0; }
        byte[] dir = new byte[n];
        IntArrayList pits = new IntArrayList();
        for (int c = 0; c < n; c++) {
            if (kind[c] == 1) { dir[c] = SEA; continue; }
            int i = c % W, j = c / W, best = -1;
            double slope = 0;
            for (int k = 0; k < 8; k++) {
                int ni = i + DX[k], nj = j + DZ[k];
                if (ni < 0 || nj < 0 || ni >= W || nj >= W || !allowed(x0 + i, z0 + j, k)) continue;
                // Diagonal drops are divided by the square root of two, so slope is per unit
                // distance.
                double s = (hj[c] - hj[nj * W + ni]) / ((k & 1) == 1 ? 1.41421356 : 1);
                if (s > slope) { slope = s; best = k; }
            }
            dir[c] = best >= 0 ? (byte)best : END;
            // Pits on the sampled edge are not breached, since their lower neighbours may lie
            // outside the window.
            if (best < 0 && i > 0 && j > 0 && i < W - 1 && j < W - 1) pits.add(c);
        }

        breach(pits, dir, hj, kind, x0, z0);
        cycles(dir, hj);

        float[] acc = new float[n];
        for (int u = 0; u < n; u++) {
            // Sea cells and dry cells add no water; every other cell adds its wetness to itself
            // and up to REACH cells downstream.
            if (kind[u] == 1 || wet[u] <= 0) continue;
            float w = wet[u];
            acc[u] += w;
            int c = u;
            for (int step = 0; step < REACH; step++) {
                int d = dir[c];
                if (d >= END) break;
                int i = (c % W) + DX[d], j = (c / W) + DZ[d];
                if (i < 0 || j < 0 || i >= W || j >= W) break;
                c = j * W + i;
                acc[c] += w;
            }
        }
        // ox, oz sit one cell before the region's first cell, matching the one-cell ring on each
        // side.
        Flow f = new Flow(rx * SPAN - 1, rz * SPAN - 1);
        for (int j = 0; j < RING; j++) for (int i = 0; i < RING; i++) {
            // The stored field starts one cell before the region, so it reads from sampled index
            // MARGIN - 1; with MARGIN 56 and RING 18 this covers sampled cells 55..72 on each
            // axis.
            int c = (j + MARGIN - 1) * W + (i + MARGIN - 1), o = j * RING + i;
            f.dir[o] = dir[c]; f.acc[o] = acc[c]; f.kind[o] = kind[c];
        }
        return f;
    }

    private static boolean allowed(int gx, int gz, int k) {
        if (DX[k] == 0 || DZ[k] == 0) return true;
        // A diagonal step may not pass through a region corner.
        boolean crossX = Math.floorDiv(gx, SPAN) != Math.floorDiv(gx + DX[k], SPAN);
        boolean crossZ = Math.floorDiv(gz, SPAN) != Math.floorDiv(gz + DZ[k], SPAN);
        return !crossX || !crossZ;
    }

    // ---------- Pit breaching ----------

    /** Routes each pit to the nearest lower cell or sea along the path of least rise, staying within PIT cells of the
     *  pit and MAX_RISE above its floor. Where paths overlap, the path from the lowest pit sets the direction. */
    private void breach(IntArrayList pits, byte[] dir, float[] hj, byte[] kind, int x0, int z0) {
        int n = W * W;
        float[] ovKey = new float[n];
        Arrays.fill(ovKey, Float.MAX_VALUE);
        byte[] ov = new byte[n];
        Arrays.fill(ov, (byte)-1);
        int[] stamp = new int[n], parent = new int[n];
        float[] lvl = new float[n];
        // Ordered by level, then by cell index, so ties resolve the same way on every run.
        PriorityQueue<double[]> open = new PriorityQueue<>((a, b) -> a[0] != b[0] ? Double.compare(a[0], b[0]) : Double.compare(a[1], b[1]));
        for (int q = 0; q < pits.size(); q++) {
            // Stamps start at 1 per pit, so a zero stamp from the new array never matches a
            // search.
            int p = pits.getInt(q), s = q + 1;
            int pi = p % W, pj = p / W;
            open.clear(); stamp[p] = s; lvl[p] = hj[p]; parent[p] = -1;
            open.add(new double[] { hj[p], p });
            int target = -1;
            while (!open.isEmpty()) {
                double[] top = open.poll();
                int u = (int)top[1];
                // Stale queue entries, superseded by a lower level, are skipped.
                if (top[0] > lvl[u]) continue;
                if (u != p && (kind[u] == 1 || hj[u] < hj[p])) { target = u; break; }
                // Risen too far above the pit floor: give up on this pit.
                if (lvl[u] - hj[p] > MAX_RISE) break;
                int ui = u % W, uj = u / W;
                for (int k = 0; k < 8; k++) {
                    int vi = ui + DX[k], vj = uj + DZ[k];
                    if (vi < 0 || vj < 0 || vi >= W || vj >= W) continue;
                    if (Math.abs(vi - pi) > PIT || Math.abs(vj - pj) > PIT || !allowed(x0 + ui, z0 + uj, k)) continue;
                    int v = vj * W + vi;
                    float nl = Math.max(lvl[u], hj[v]);
                    if (stamp[v] != s || nl < lvl[v]) { stamp[v] = s; lvl[v] = nl; parent[v] = u; open.add(new double[] { nl, v }); }
                }
            }
            if (target < 0) continue; // no outlet within reach
            for (int c = target; parent[c] != -1; c = parent[c]) {
                int from = parent[c];
                int k = direction(from % W, from / W, c % W, c / W);
                // On overlapping paths, the pit with the lowest floor sets the cell's direction,
                // whatever the order of the pits.
                if (hj[p] < ovKey[from]) { ovKey[from] = hj[p]; ov[from] = (byte)k; }
            }
        }
        for (int c = 0; c < n; c++) if (ov[c] >= 0) dir[c] = ov[c];
    }

    private static int direction(int ai, int aj, int bi, int bj) {
        for (int k = 0; k < 8; k++) if (ai + DX[k] == bi && aj + DZ[k] == bj) return k;
        return END;
    }

    /** Breaks every cycle in the direction field by ending it at its lowest cell. */
    private static void cycles(byte[] dir, float[] hj) {
        int n = W * W;
        byte[] state = new byte[n];
        IntArrayList trail = new IntArrayList();
        for (int s = 0; s < n; s++) {
            if (state[s] != 0) continue;
            trail.clear();
            int c = s;
            while (true) {
                if (state[c] == 2) break;
                if (state[c] == 1) {
                    // The cycle is the part of the trail from the first visit of c onwards; its
                    // lowest cell, ties to the lower index, becomes an END.
                    int from = trail.indexOf(c), best = c;
                    for (int t = from; t < trail.size(); t++) {
                        int v = trail.getInt(t);
                        if (hj[v] < hj[best] || (hj[v] == hj[best] && v < best)) best = v;
                    }
                    dir[best] = END;
                    break;
                }
                state[c] = 1; trail.add(c);
                int d = dir[c];
                if (d >= END) break;
                int i = (c % W) + DX[d], j = (c / W) + DZ[d];
                if (i < 0 || j < 0 || i >= W || j >= W) break;
                c = j * W + i;
            }
            // Marks the whole trail done so later walks that reach it stop at once.
            for (int t = 0; t < trail.size(); t++) state[trail.getInt(t)] = 2;
        }
    }

    // ---------- Tiles ----------

    private void prefetch(int x0, int z0) {
        int t0x = Math.floorDiv(x0, TILE), t0z = Math.floorDiv(z0, TILE);
        int t1x = Math.floorDiv(x0 + W - 1, TILE), t1z = Math.floorDiv(z0 + W - 1, TILE);
        List<CompletableFuture<?>> jobs = new ArrayList<>();
        for (int tz = t0z; tz <= t1z; tz++) for (int tx = t0x; tx <= t1x; tx++)
            if (!tiles.containsKey(tileKey(tx, tz))) { int fx = tx, fz = tz; jobs.add(CompletableFuture.runAsync(() -> tile(fx, fz), ForkJoinPool.commonPool())); }
        for (CompletableFuture<?> job : jobs) job.join();
    }

    private static long tileKey(int tx, int tz) { return StreamPlanner.mix(((long)tx << 32) ^ (tz & 0xffffffffL)); }

    // The last tile served, so repeated lookups of the same tile skip the map.
    private record TileHit(long key, float[] tile) {}
    private volatile TileHit lastTile;

    private float[] tile(int tx, int tz) {
        long key = tileKey(tx, tz);
        // One read of the volatile gives a matching key and tile.
        TileHit hit = lastTile;
        if (hit != null && hit.key == key) return hit.tile;
        CompletableFuture<float[]> done = tiles.get(key);
        float[] t = done != null ? done.join() : cached(tiles, key, () -> sampleTile(tx, tz));
        // Written after the tile is ready, so other threads reading lastTile never see a partial
        // tile.
        lastTile = new TileHit(key, t);
        return t;
    }

    /** Layout: height[64], wetness[64], sea flag[64]. */
    private float[] sampleTile(int tx, int tz) {
        float[] out = new float[TILE * TILE * 3];
        int hint = seaTop + 8; // each probe starts at the previous column's surface
        for (int j = 0; j < TILE; j++) for (int i = 0; i < TILE; i++) {
            // Each cell is sampled at its centre block, 16 blocks into a 32-block cell.
            int x = (tx * TILE + i) * CELL + CELL / 2, z = (tz * TILE + j) * CELL + CELL / 2;
            int g = height(x, z, hint);
            hint = g;
            Holder<Biome> b = biome(x, Math.max(g, seaTop), z);
            int k = j * TILE + i;
            out[k] = g;
            out[64 + k] = wetness(b);
            // A cell whose surface is under the sea surface is flagged as sea.
            out[128 + k] = g < seaTop ? 1 : 0;
        }
        return out;
    }

    static float wetness(Holder<Biome> b) {
        // Our own stream biomes and the tagged biomes are given no wetness.
        if (own(b) || b.m_203656_(BiomeTags.f_207603_) || b.m_203656_(BiomeTags.f_207605_) || b.m_203656_(BiomeTags.f_207604_)) return 0;
        Biome.ClimateSettings climate = b.m_203334_().getModifiedClimateSettings();
        // Wet climates give 0.2 to 1.0 with the clamped value; dry ones a flat 0.03.
        return climate.f_263819_() ? 0.2F + 0.8F * Math.max(0, Math.min(1, climate.f_47683_())) : 0.03F;
    }

    static boolean own(Holder<Biome> biome) {
        for (ResourceKey<Biome> k : OWN_STREAM_BIOMES) if (biome.m_203565_(k)) return true;
        return false;
    }

    // ---------- Density queries ----------

    /** Surface height of a column: climb from the hint until out of solid ground, step down to solid, then bisect. */
    int height(int x, int z, int hint) {
        int top = maxY - 1;
        // Climb in strides of 16 until the probe is in air.
        int air = Math.max(minY + 1, Math.min(top, hint + 12));
        while (air < top && solid(x, air, z)) air = Math.min(top, air + 16);
        // Step down in fours to the first solid block.
        int y = air;
        while (y > minY && !solid(x, y, z)) y -= 4;
        // A column with no solid block above minY reports minY.
        if (y <= minY) return minY;
        int lo = y, hi = Math.min(air, y + 4);
        // Keeps lo solid and hi air; lo ends as the highest solid block under hi.
        while (hi - lo > 1) { int mid = lo + ((hi - lo) >> 1); if (solid(x, mid, z)) lo = mid; else hi = mid; }
        return lo;
    }

    float macroHeight(int x, int z) {
        int gx = Math.floorDiv(x, CELL), gz = Math.floorDiv(z, CELL);
        float[] t = tile(Math.floorDiv(gx, TILE), Math.floorDiv(gz, TILE));
        return t[Math.floorMod(gz, TILE) * TILE + Math.floorMod(gx, TILE)];
    }

    private boolean solid(int x, int y, int z) {
        return density.m_207386_(new DensityFunction.SinglePointContext(x, y, z)) > 0;
    }

    Holder<Biome> biome(int x, int y, int z) {
        return generator.m_62218_().m_203407_(QuartPos.m_175400_(x), QuartPos.m_175400_(y), QuartPos.m_175400_(z), random.m_224579_());
    }

    /**
     * Exactly one caller runs make for a key: putIfAbsent picks the winner, and everyone else
     * joins its future. The computation runs on the winner's thread, so a make that recursively
     * asks for the same key would deadlock.
     */
    static <T> T cached(ConcurrentHashMap<Long, CompletableFuture<T>> map, long key, Supplier<T> make) {
        CompletableFuture<T> f = map.get(key);
        if (f == null) {
            CompletableFuture<T> mine = new CompletableFuture<>();
            f = map.putIfAbsent(key, mine);
            if (f == null) {
                f = mine;
                // A failure is removed from the map so a later call can retry; current waiters get the exception.
                try { mine.complete(make.get()); }
                catch (Throwable t) { map.remove(key, mine); mine.completeExceptionally(t); }
            }
        }
        return f.join();
    }

    private static ResourceKey<Biome> key(String id) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id));
    }
}
