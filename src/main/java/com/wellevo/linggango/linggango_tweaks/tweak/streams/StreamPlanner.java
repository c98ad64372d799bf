/*
 * Plans stream, lake and pond water for one 32×32-chunk region and turns the result into encoded
 * per-chunk operations. It samples terrain on an 8-block node grid that extends past the region,
 * priority-floods that grid into a drainage tree with flow accumulation, and finds lake basins. It
 * routes inflow gates supplied by StreamMacro, then prunes the tree into smoothed, meandering
 * chains, gives each chain stepped water levels, and rasterizes channels and banks into column
 * maps. The per-node arrays and column maps are shared state that each stage of plan() reads and
 * rewrites, so the call order in plan() matters. A WaterSolver turns the column maps into water
 * and solid blocks, and emit() converts those into sorted encoded operations for chunks inside the
 * region.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2DoubleMaps;
import it.unimi.dsi.fastutil.longs.Long2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

final class StreamPlanner {
    static final int REGION_CHUNKS = 32;
    static final int REGION = REGION_CHUNKS * 16;
    /**
     * GRID is the node spacing in blocks. MARGIN adds 64 blocks (8 nodes) on each side, so N = 512
     * / 8 + 2·8 = 80 nodes per side, and the grid spans 640 blocks starting at (ox, oz).
     */
    private static final int GRID = 8;
    private static final int MARGIN = 8 * GRID;
    private static final int N = REGION / GRID + 2 * MARGIN / GRID;
    /**
     * A node centre must lie this many blocks inside the region border to count as core (see
     * inCore). Lakes and end-of-route outlets are limited to core nodes.
     */
    private static final int EDGE_GAP = 24;
    private static final double EPS = 1e-2;
    /**
     * A node joins the stream network once its accumulated wetness reaches STREAM_ACC, unless it
     * is forced. MIN_TRIB and MIN_MAIN are the minimum upstream lengths, in nodes, for a side
     * branch and for a branch that ends the kept tree.
     */
    private static final double STREAM_ACC = 30.0;
    private static final int MIN_TRIB = 10;
    private static final int MIN_MAIN = 8;
    /**
     * A fill depth (filled minus relief) of at least LAKE_MASK_DEPTH puts a node into a basin.
     * LAKE_DEPTH and LAKE_MIN_NODES are the deepest fill and the node count that basin needs to
     * become a lake.
     */
    private static final double LAKE_DEPTH = 2.0;
    private static final double LAKE_MASK_DEPTH = 1.0;
    private static final int LAKE_MIN_NODES = 6;
    /**
     * MAX_CUT bounds how far a water level may sit below its carved target, and it sets where
     * stranded begins its pond search. MAX_FALL caps a single rise in level and sets the length of
     * the sea-mouth window.
     */
    private static final int MAX_CUT = 3;
    private static final int MAX_FALL = 12;
    private static final int GROUND_STEP = 4;
    /**
     * BANK_REACH is the default bank width beside a channel and also the run length of equal
     * levels beyond which samples become pool. MAX_REACH caps the bank width for deep cuts.
     */
    private static final int BANK_REACH = 9;
    private static final int MAX_REACH = 32;
    /**
     * This height is added to blocked nodes in relief, so the flood treats reserved structure
     * areas as high ground.
     */
    private static final double STRUCTURE_RISE = 24.0;
    /**
     * OUT_WALK is how many steps forceGates walks upstream from an outflow gate. MIN_WATER is the
     * node count below which an enclosed sub-sea-level patch stops being an outlet.
     */
    private static final int OUT_WALK = 64;
    private static final int MIN_WATER = 3;
    /**
     * GATE_RUN is the number of samples at a gated chain end where the border lid is skipped.
     * SITE_RIM raises banks next to structures, and SITE_PAD shrinks the reserved block mask.
     */
    private static final int GATE_RUN = 64;
    private static final int SITE_RIM = 4;
    private static final int SITE_PAD = 4;

    private final StreamMacro macro;
    private final int rx, rz, ox, oz, seaTop;
    private final long salt, worldSalt;

    /**
     * Per-node arrays are indexed gz·N + gx. ground is the sampled terrain height and filled the
     * priority-flood level. waterTop is the surface at outlets. wet is the biome wetness that acc
     * sums along down[], where −1 marks a root.
     */
    private final double[] ground = new double[N * N];
    private final double[] filled = new double[N * N];
    private final double[] waterTop = new double[N * N];
    private final float[] wet = new float[N * N];
    private final double[] acc = new double[N * N];
    private final int[] down = new int[N * N];
    /**
     * outlet nodes drain the grid (below sea level or outflow gates). ok nodes may carry streams,
     * and blocked nodes lie on reserved structures. forced nodes must survive pruning, and
     * gateZone nodes lie along a gate's approach line.
     */
    private final boolean[] outlet = new boolean[N * N];
    private final boolean[] ok = new boolean[N * N];
    private final boolean[] blocked = new boolean[N * N];
    private final boolean[] forced = new boolean[N * N];
    private final boolean[] gateZone = new boolean[N * N];
    /**
     * gateIn and gateOut hold an index into gates or −1. lakeOf holds a lake id into lakeLevels or
     * −1. order lists nodes so that each comes after the node it drains into, and rank is each
     * node's position in order.
     */
    private final int[] gateIn = new int[N * N];
    private final int[] gateOut = new int[N * N];
    private final int[] lakeOf = new int[N * N];
    private final int[] order = new int[N * N];
    private final int[] rank = new int[N * N];

    /**
     * A block mask over the full 640×640 span, true inside reserved structures after the SITE_PAD
     * inset. siteGap stays null when no structure touches the span.
     */
    private final boolean[] site = new boolean[(REGION + 2 * MARGIN) * (REGION + 2 * MARGIN)];
    private int[] siteGap;
    /**
     * outNode maps an outflow gate's key to its node, so an inflow gate can find its exit.
     * lakeLevels, lakeAlive and lakePond are parallel lists indexed by lake id.
     */
    private final Long2IntOpenHashMap outNode = new Long2IntOpenHashMap();
    private final IntArrayList lakeLevels = new IntArrayList();
    private final BooleanArrayList lakeAlive = new BooleanArrayList();
    private final BooleanArrayList lakePond = new BooleanArrayList();
    private final List<StreamMacro.Gate> gates = new ArrayList<>();

    /**
     * Column maps keyed by WaterSolver.col(x, z). top is the water level of channel columns and
     * bed their floor. pool, spring, keepFluid, bar and frozen are per-column flags.
     */
    private final Long2IntOpenHashMap top = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap bed = new Long2IntOpenHashMap();
    private final LongOpenHashSet pool = new LongOpenHashSet();
    private final LongOpenHashSet spring = new LongOpenHashSet();
    private final LongOpenHashSet keepFluid = new LongOpenHashSet();
    private final LongOpenHashSet bar = new LongOpenHashSet();
    private final LongOpenHashSet frozen = new LongOpenHashSet();
    /**
     * lake holds the water level of painted lake and pond columns, and dig the floor carved under
     * ponds. slope is the bank surface value for bank columns.
     */
    private final Long2IntOpenHashMap lake = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap dig = new Long2IntOpenHashMap();
    /**
     * slopeDist and slopeBy record the distance past the channel edge and the chain id of the
     * nearest edge that set a bank. The claim maps decide which chain owns a channel column. deep,
     * deepY and deepBy keep the lowest bank value any chain proposed, with that chain's level and
     * id.
     */
    private final Long2IntOpenHashMap slope = new Long2IntOpenHashMap();
    private final Long2DoubleOpenHashMap slopeDist = new Long2DoubleOpenHashMap();
    private final Long2FloatOpenHashMap claimAcc = new Long2FloatOpenHashMap();
    private final Long2DoubleOpenHashMap claimDist = new Long2DoubleOpenHashMap();
    private final Long2IntOpenHashMap claimBy = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap slopeBy = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap deep = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap deepY = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap deepBy = new Long2IntOpenHashMap();

    StreamPlanner(StreamMacro macro, int rx, int rz) {
        this.macro = macro;
        this.rx = rx;
        this.rz = rz;
        // The grid origin sits one margin west and north of the region, so node (0, 0) covers
        // blocks ox to ox + 7. Example: rx = 1 gives ox = 512 − 64 = 448.
        this.ox = rx * REGION - MARGIN;
        this.oz = rz * REGION - MARGIN;
        this.seaTop = macro.seaTop;
        this.worldSalt = macro.worldSalt;
        // The salt mixes the world salt with the region coordinates packed as a chunk-position
        // long. Noise therefore differs between regions but repeats for the same world and region.
        this.salt = mix(worldSalt ^ mix(ChunkPos.m_45589_(rx, rz)));
    }

    /**
     * Each stage needs the previous ones. route needs the drain tree from flood, and reorder
     * repairs and re-sorts that tree after route rewires it. forceGates uses the recomputed acc,
     * and network needs everything before it. Chains arrive sorted downstream-first, so a
     * tributary is elevated after the chain it joins.
     */
    StreamPlan plan() {
        sample();
        reserveStructures();
        openGates();
        flood();
        lakes();
        route();
        reorder();
        forceGates();
        List<Chain> chains = network();
        for (Chain c : chains) elevate(c, chains);
        // Ids are assigned only after elevation, because rasterize stores them as claim owners.
        for (int i = 0; i < chains.size(); i++) chains.get(i).id = i;
        for (Chain c : chains) rasterize(c);
        plunge();
        // Springs are marked after every chain is rasterized, so only columns that still hold the
        // first sample's level are marked.
        for (Chain c : chains) if (c.spring && c.n > 0) markSpring(c);
        settleBanks();
        WaterSolver solver = new WaterSolver(top, bed, pool, spring, lake);
        solver.solve();
        return emit(solver);
    }

    /**
     * Fills per-node terrain, outlet, wetness and ok flags from the macro's height and biome
     * lookups at node centres.
     */
    private void sample() {
        // lakeOf, gateIn and gateOut use −1 for "none", so they are reset before any later stage
        // writes them.
        Arrays.fill(lakeOf, -1);
        Arrays.fill(gateIn, -1);
        Arrays.fill(gateOut, -1);
        for (int gz = 0; gz < N; gz++) for (int gx = 0; gx < N; gx++) {
            int i = gz * N + gx, x = cx(gx), z = cz(gz);
            // The height hint is the previous node's ground in the same row, else the node above,
            // else seaTop + 8 for the very first node. Nodes are visited row by row, so the hinted
            // neighbour is already filled.
            int g = height(x, z, gx > 0 ? (int) ground[i - 1] : gz > 0 ? (int) ground[i - N] : seaTop + 8);
            ground[i] = g;
            waterTop[i] = g;
            // The biome is queried at the ground or at sea level, whichever is higher, so
            // submerged nodes use the sea surface.
            Holder<Biome> biome = biome(x, Math.max(g, seaTop), z);
            if (g < seaTop) {
                outlet[i] = true;
                waterTop[i] = seaTop;
            }
            wet[i] = StreamMacro.wetness(biome);
            // ok excludes biomes flagged by StreamMacro.own and nodes outside the core band.
            ok[i] = !StreamMacro.own(biome) && inCore(gx, gz);
        }
        puddles();
    }

    /**
     * Removes outlet status from small enclosed sub-sea-level patches so they are not treated as
     * sea.
     */
    private void puddles() {
        boolean[] seen = new boolean[N * N];
        IntArrayList comp = new IntArrayList();
        // Each unseen outlet starts an 8-connected breadth-first component in comp. seen is set
        // when a node is queued, so every node joins exactly one component.
        for (int s = 0; s < N * N; s++) if (outlet[s] && !seen[s]) {
            comp.clear();
            comp.add(s);
            seen[s] = true;
            boolean edge = false;
            for (int k = 0; k < comp.size(); k++) {
                int c = comp.getInt(k), gx = c % N, gz = c / N;
                // A component that touches the grid border may continue past it, so it is never
                // dropped.
                edge |= gx == 0 || gz == 0 || gx == N - 1 || gz == N - 1;
                for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = gx + dx, nz = gz + dz;
                    if (nx < 0 || nz < 0 || nx >= N || nz >= N) continue;
                    int n = nz * N + nx;
                    if (outlet[n] && !seen[n]) {
                        seen[n] = true;
                        comp.add(n);
                    }
                }
            }
            // A component with fewer than MIN_WATER nodes that stays off the border loses outlet
            // status, and its waterTop drops back to ground. Example: two enclosed nodes are
            // cleared, three are kept.
            if (!edge && comp.size() < MIN_WATER) for (int k = 0; k < comp.size(); k++) {
                int c = comp.getInt(k);
                outlet[c] = false;
                waterTop[c] = ground[c];
            }
        }
    }

    /**
     * Reserves space for structure rectangles from macro.sites. The block mask gets each rectangle
     * inset by SITE_PAD. Grid nodes covering the rectangle, plus one node on each side, become
     * blocked and not ok.
     */
    private void reserveStructures() {
        int span = REGION + 2 * MARGIN;
        // around returns flat quadruples x0, z0, x1, z1 in world blocks, hence the step of 4.
        int[] r = macro.sites.around(ox, oz, ox + span - 1, oz + span - 1);
        for (int k = 0; k < r.length; k += 4) {
            int x0 = Math.max(0, r[k] - ox), z0 = Math.max(0, r[k + 1] - oz);
            int x1 = Math.min(span - 1, r[k + 2] - ox), z1 = Math.min(span - 1, r[k + 3] - oz);
            // Inset bounds are clamped to the span. When the inset rectangle has no width (sx0 >
            // sx1), no mask row is filled.
            int sx0 = Math.max(0, r[k] + SITE_PAD - ox), sx1 = Math.min(span - 1, r[k + 2] - SITE_PAD - ox);
            for (int z = Math.max(0, r[k + 1] + SITE_PAD - oz); z <= Math.min(span - 1, r[k + 3] - SITE_PAD - oz); z++) {
                if (sx0 > sx1) break;
                Arrays.fill(site, z * span + sx0, z * span + sx1 + 1, true);
            }
            // The node range is the rectangle's block range divided by GRID, widened by one node
            // and clamped to the grid.
            for (int gz = Math.max(0, z0 / GRID - 1); gz <= Math.min(N - 1, z1 / GRID + 1); gz++)
                for (int gx = Math.max(0, x0 / GRID - 1); gx <= Math.min(N - 1, x1 / GRID + 1); gx++) {
                    ok[gz * N + gx] = false;
                    blocked[gz * N + gx] = true;
                }
        }
        // Gaps are built only when at least one rectangle came back; otherwise siteGap stays null
        // and siteGap(x, z) returns Double.MAX_VALUE.
        if (r.length > 0) siteGaps(span);
    }

    // Two-pass 3-4 chamfer distance transform from the reserved site cells.
    private void siteGaps(int span) {
        // Site blocks start at 0 and the rest at Integer.MAX_VALUE / 2, so adding a step weight
        // cannot overflow. Orthogonal steps cost 3 and diagonal steps GRID / 2 = 4. The forward
        // pass takes the west, north and two northern diagonal neighbours; the backward pass takes
        // their mirror images.
        siteGap = new int[span * span];
        for (int i = 0; i < siteGap.length; i++) siteGap[i] = site[i] ? 0 : Integer.MAX_VALUE / 2;
        for (int z = 0; z < span; z++) for (int x = 0; x < span; x++) {
            int i = z * span + x, v = siteGap[i];
            if (x > 0) v = Math.min(v, siteGap[i - 1] + 3);
            if (z > 0) {
                v = Math.min(v, siteGap[i - span] + 3);
                if (x > 0) v = Math.min(v, siteGap[i - span - 1] + GRID / 2);
                if (x < span - 1) v = Math.min(v, siteGap[i - span + 1] + GRID / 2);
            }
            siteGap[i] = v;
        }
        for (int z = span - 1; z >= 0; z--) for (int x = span - 1; x >= 0; x--) {
            int i = z * span + x, v = siteGap[i];
            if (x < span - 1) v = Math.min(v, siteGap[i + 1] + 3);
            if (z < span - 1) {
                v = Math.min(v, siteGap[i + span] + 3);
                if (x < span - 1) v = Math.min(v, siteGap[i + span + 1] + GRID / 2);
                if (x > 0) v = Math.min(v, siteGap[i + span - 1] + GRID / 2);
            }
            siteGap[i] = v;
        }
    }

    /**
     * True when the world block lies inside the mask span and is reserved. Blocks outside the span
     * count as free.
     */
    private boolean site(int x, int z) {
        int span = REGION + 2 * MARGIN, i = x - ox, j = z - oz;
        return i >= 0 && j >= 0 && i < span && j < span && site[j * span + i];
    }

    /**
     * Returns the chamfer value divided by 3, which approximates the distance in blocks. Example:
     * a block two steps straight east of a site stores 6 and returns 2.0; one diagonal step stores
     * 4 and returns about 1.33.
     */
    private double siteGap(int x, int z) {
        int span = REGION + 2 * MARGIN, i = x - ox, j = z - oz;
        if (siteGap == null || i < 0 || j < 0 || i >= span || j >= span) return Double.MAX_VALUE;
        return siteGap[j * span + i] / 3.0;
    }

    /**
     * Bilinear interpolation of node ground between node centres, which sit GRID / 2 past each
     * cell corner. The fractional index is clamped to N − 1.001, so gx + 1 and gz + 1 stay on the
     * grid. Example: a point 4 blocks past node 3's centre gives u = 0.5, halfway between nodes 3
     * and 4.
     */
    private double groundLerp(double x, double z) {
        double fx = Math.max(0, Math.min(N - 1.001, (x - ox - GRID / 2.0) / GRID));
        double fz = Math.max(0, Math.min(N - 1.001, (z - oz - GRID / 2.0) / GRID));
        int gx = (int) fx, gz = (int) fz;
        double u = fx - gx, v = fz - gz;
        int i = gz * N + gx;
        double a = ground[i] + (ground[i + 1] - ground[i]) * u;
        double b = ground[i + N] + (ground[i + N + 1] - ground[i + N]) * u;
        return a + (b - a) * v;
    }

    private void openGates() {
        place(macro.gates(rx, rz));
    }

    /**
     * Registers the gates that touch this region. If the b point is inside, the gate is an inflow
     * and its node becomes ok and unblocked. Otherwise, if the a point is inside, it is an outflow
     * whose node becomes an outlet at the gate's y. A gate with neither point inside is skipped
     * and gets no id.
     */
    private void place(List<StreamMacro.Gate> list) {
        for (StreamMacro.Gate g : list) {
            boolean in = inside(g.bx(), g.bz());
            double px = in ? g.bx() : g.ax(), pz = in ? g.bz() : g.az();
            if (!inside(px, pz)) continue;
            int node = node(px, pz);
            // id is the gate's index in gates, and gateIn or gateOut stores it.
            int id = gates.size();
            gates.add(g);
            if (in) {
                gateIn[node] = id;
                ok[node] = true;
                blocked[node] = false;
            } else {
                gateOut[node] = id;
                outlet[node] = true;
                waterTop[node] = g.y();
                outNode.put(g.key(), node);
            }
            // Marks gateZone along the line from the gate's (x, z) through the in-region point,
            // extended 2·GRID past both ends and sampled every half node. Each sample marks a 5×5
            // node square. len is at least 1, so the direction never divides by zero.
            double len = Math.max(1, Math.hypot(px - g.x(), pz - g.z()));
            for (double t = -2 * GRID; t <= len + 2 * GRID; t += GRID / 2.0) {
                double sx = g.x() + (px - g.x()) / len * t, sz = g.z() + (pz - g.z()) / len * t;
                int c = node(sx, sz);
                if (c < 0) continue;
                for (int dz = -GRID / 4; dz <= GRID / 4; dz++) for (int dx = -GRID / 4; dx <= GRID / 4; dx++) {
                    int nx = c % N + dx, nz = c / N + dz;
                    if (nx >= 0 && nz >= 0 && nx < N && nz < N) gateZone[nz * N + nx] = true;
                }
            }
        }
    }

    /**
     * Tests the region proper, margin excluded, with half-open bounds.
     */
    private boolean inside(double x, double z) {
        return x >= rx * REGION && x < (rx + 1) * REGION && z >= rz * REGION && z < (rz + 1) * REGION;
    }

    /**
     * Uses floor division, so positions west or north of the origin map to −1 rather than
     * truncating to node 0.
     */
    private int node(double x, double z) {
        int gx = (int) Math.floor((x - ox) / GRID), gz = (int) Math.floor((z - oz) / GRID);
        return gx < 0 || gz < 0 || gx >= N || gz >= N ? -1 : gz * N + gx;
    }

    // Priority flood from outlets and the grid border; records the drain tree and flow accumulation.
    private void flood() {
        // filled rises by at least EPS along every down link, so down[] forms a tree rooted at
        // outlets and border nodes. The poll order also puts every node after the node it drains
        // into.
        Arrays.fill(down, -1);
        boolean[] seen = new boolean[N * N];
        // Ties in filled are broken by node index, which keeps the order deterministic.
        PriorityQueue<Integer> queue = new PriorityQueue<>((a, b) -> {
            int c = Double.compare(filled[a], filled[b]);
            return c != 0 ? c : Integer.compare(a, b);
        });
        for (int i = 0; i < N * N; i++) {
            int gx = i % N, gz = i / N;
            boolean edge = gx == 0 || gz == 0 || gx == N - 1 || gz == N - 1;
            if (outlet[i] || edge) {
                // Outlets start at their water surface. Border nodes start at their relief, so
                // water can also leave across the grid edge.
                filled[i] = outlet[i] ? waterTop[i] : relief(i);
                seen[i] = true;
                queue.add(i);
            }
        }
        int count = 0;
        while (!queue.isEmpty()) {
            int c = queue.poll();
            // order and rank record the poll order, which the accumulation below relies on.
            rank[c] = count;
            order[count++] = c;
            int gx = c % N, gz = c / N;
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) continue;
                int nx = gx + dx, nz = gz + dz;
                if (nx < 0 || nz < 0 || nx >= N || nz >= N) continue;
                int n = nz * N + nx;
                // Each node is assigned once, by the first neighbour polled next to it, and that
                // neighbour becomes its downstream node.
                if (seen[n]) continue;
                seen[n] = true;
                // Raising a neighbour to filled[c] + EPS fills depressions. The excess of filled
                // over relief is the basin depth that lakes() reads.
                filled[n] = Math.max(relief(n), filled[c] + EPS);
                down[n] = c;
                queue.add(n);
            }
        }
        // Sums wetness downstream by walking order backwards, which visits every node before its
        // downstream node. Example: a node with wet 0.5 fed by two leaf nodes of 0.5 each ends
        // with acc 1.5.
        for (int i = 0; i < N * N; i++) acc[i] = wet[i];
        for (int k = N * N - 1; k >= 0; k--) {
            int i = order[k];
            if (down[i] >= 0) acc[down[i]] += acc[i];
        }
    }

    /**
     * Turns filled depressions into lake candidates. A component is 8-connected non-outlet nodes
     * filled at least LAKE_MASK_DEPTH above relief, gathered with a stack.
     */
    private void lakes() {
        boolean[] seen = new boolean[N * N];
        IntArrayList comp = new IntArrayList();
        for (int s = 0; s < N * N; s++) {
            if (seen[s] || outlet[s] || filled[s] - relief(s) < LAKE_MASK_DEPTH) continue;
            comp.clear();
            IntArrayList stack = new IntArrayList();
            stack.add(s);
            seen[s] = true;
            // spill becomes the lowest filled value in the component, and deepest the largest fill
            // depth.
            double deepest = 0, spill = Double.MAX_VALUE;
            boolean allOk = true;
            float wetness = 0;
            while (!stack.isEmpty()) {
                int c = stack.popInt();
                comp.add(c);
                deepest = Math.max(deepest, filled[c] - relief(c));
                spill = Math.min(spill, filled[c]);
                allOk &= ok[c];
                wetness += wet[c];
                int gx = c % N, gz = c / N;
                for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = gx + dx, nz = gz + dz;
                    if (nx < 0 || nz < 0 || nx >= N || nz >= N) continue;
                    int n = nz * N + nx;
                    if (!seen[n] && !outlet[n] && filled[n] - relief(n) >= LAKE_MASK_DEPTH) {
                        seen[n] = true;
                        stack.add(n);
                    }
                }
            }
            // A basin is rejected if any node is not ok, or if it is shallower than LAKE_DEPTH,
            // smaller than LAKE_MIN_NODES, or averages wetness below 0.15. It is also rejected if
            // its surroundings fail dilatedOk.
            if (!allOk || deepest < LAKE_DEPTH || comp.size() < LAKE_MIN_NODES
                    || wetness / comp.size() < 0.15F || !dilatedOk(comp)) continue;
            int id = lakeLevels.size();
            // The level sits one block below the floored spill height and never below sea level.
            // Example: spill 71.03 gives y = 70.
            int y = Math.max(seaTop, (int) Math.floor(spill) - 1);
            lakeLevels.add(y);
            // Lakes start not alive. network() sets a lake alive once it drains into kept water,
            // and paintLakes paints only alive, non-pond lakes.
            lakeAlive.add(false);
            lakePond.add(false);
            for (int i = 0; i < comp.size(); i++) lakeOf[comp.getInt(i)] = id;
        }
    }

    /**
     * Paints each alive basin lake as columns. Every block of its nodes and of their 8
     * neighbouring cells is a candidate. The level is sealed against the ground around the
     * candidates, and only candidates whose terrain lies below the level receive water.
     */
    private void paintLakes() {
        for (int id = 0; id < lakeLevels.size(); id++) {
            if (!lakeAlive.getBoolean(id) || lakePond.getBoolean(id)) continue;
            LongOpenHashSet cols = new LongOpenHashSet();
            for (int i = 0; i < N * N; i++) {
                if (lakeOf[i] != id) continue;
                int gx = i % N, gz = i / N;
                for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                    int x0 = ox + (gx + dx) * GRID, z0 = oz + (gz + dz) * GRID;
                    for (int z = z0; z < z0 + GRID; z++) for (int x = x0; x < x0 + GRID; x++) {
                        cols.add(WaterSolver.col(x, z));
                    }
                }
            }
            // The sealed level is written back, so wetNear and elevate see the painted level.
            int y = seal(cols, lakeLevels.getInt(id));
            lakeLevels.set(id, y);
            for (long c : cols) {
                if (height(ChunkPos.m_45592_(c), ChunkPos.m_45602_(c), y) >= y) continue;
                // Where lakes overlap, the lower level is kept.
                if (lake.containsKey(c) && lake.get(c) <= y) continue;
                lake.put(c, y);
            }
        }
    }

    /**
     * Returns the block centre of the nearest column of lake id within ±48 blocks, or null if none
     * is found. A column counts only if its level equals the lake's current level. Squared
     * distances are compared, and the first of equal distances wins.
     */
    private double[] wetNear(double x, double z, int id) {
        int y = lakeLevels.getInt(id);
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        double[] best = null;
        double bd = Double.MAX_VALUE;
        for (int dz = -6 * GRID; dz <= 6 * GRID; dz++) for (int dx = -6 * GRID; dx <= 6 * GRID; dx++) {
            long c = WaterSolver.col(bx + dx, bz + dz);
            if (!lake.containsKey(c) || lake.get(c) != y) continue;
            double d = dx * dx + dz * dz;
            if (d < bd) {
                bd = d;
                best = new double[]{bx + dx + 0.5, bz + dz + 0.5};
            }
        }
        return best;
    }

    // Lowers the level to the lowest ground on the ring around the columns, never below sea level.
    private int seal(LongSet cols, int y) {
        // low starts at y, so the sealed level can only fall, never rise.
        int low = y;
        LongOpenHashSet ring = new LongOpenHashSet();
        for (long c : cols) {
            int x = ChunkPos.m_45592_(c), z = ChunkPos.m_45602_(c);
            for (int d = 0; d < 4; d++) {
                int nx = x + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int nz = z + (d == 2 ? 1 : d == 3 ? -1 : 0);
                long n = WaterSolver.col(nx, nz);
                // ring.add rejects repeats, so each outside neighbour is measured once, using y as
                // the height hint.
                if (cols.contains(n) || !ring.add(n)) continue;
                low = Math.min(low, height(nx, nz, y));
            }
        }
        return Math.max(seaTop, low);
    }

    /**
     * Checks the 5×5 node neighbourhood of every basin node. Each must be on the grid, in the
     * core, unblocked and outside gate zones, which keeps lakes off the region border, structures
     * and gate approaches.
     */
    private boolean dilatedOk(IntArrayList comp) {
        for (int i = 0; i < comp.size(); i++) {
            int c = comp.getInt(i), gx = c % N, gz = c / N;
            for (int dz = -2; dz <= 2; dz++) for (int dx = -2; dx <= 2; dx++) {
                int nx = gx + dx, nz = gz + dz;
                if (nx < 0 || nz < 0 || nx >= N || nz >= N || !inCore(nx, nz)) return false;
                int n = nz * N + nx;
                if (blocked[n] || gateZone[n]) return false;
            }
        }
        return true;
    }

    /**
     * Example: with EDGE_GAP 24, a node centre 20 blocks inside the region's west border is not
     * core.
     */
    private boolean inCore(int gx, int gz) {
        int x = cx(gx), z = cz(gz);
        return x >= rx * REGION + EDGE_GAP && x < (rx + 1) * REGION - EDGE_GAP
                && z >= rz * REGION + EDGE_GAP && z < (rz + 1) * REGION - EDGE_GAP;
    }

    /**
     * Distance in blocks from (x, z) to the nearest region border: 0 on the outermost block row,
     * negative outside. rasterize uses it to lift banks back to ground near the border.
     */
    private int edge(int x, int z) {
        int x0 = rx * REGION, z0 = rz * REGION;
        return Math.min(Math.min(x - x0, x0 + REGION - 1 - x), Math.min(z - z0, z0 + REGION - 1 - z));
    }

    /**
     * A route may end at a core outlet or at any node of a lake candidate, whether alive or not.
     */
    private boolean validEnd(int d) {
        return outlet[d] && inCore(d % N, d / N) || lakeOf[d] >= 0;
    }

    /**
     * For each outflow gate node, walks upstream up to OUT_WALK steps, taking the ok, non-outlet,
     * non-lake upstream neighbour with the largest acc. Every visited node is forced, so network
     * keeps a stream feeding the gate even below STREAM_ACC. The walk stops when no such neighbour
     * exists or its acc is below 1.
     */
    private void forceGates() {
        for (int a = 0; a < N * N; a++) {
            if (gateOut[a] < 0) continue;
            int cur = a;
            for (int step = 0; step < OUT_WALK; step++) {
                int best = -1;
                for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = cur % N + dx, nz = cur / N + dz;
                    if ((dx == 0 && dz == 0) || nx < 0 || nz < 0 || nx >= N || nz >= N) continue;
                    int n = nz * N + nx;
                    if (down[n] != cur || !ok[n] || outlet[n] || lakeOf[n] >= 0) continue;
                    if (best < 0 || acc[n] > acc[best]) best = n;
                }
                if (best < 0 || acc[best] < 1) break;
                forced[best] = true;
                cur = best;
            }
        }
    }

    /**
     * Routes every inflow gate to an end, starting with the gate of largest acc. target accepts
     * forced nodes, so later gates may merge into routes laid by earlier ones.
     */
    private void route() {
        IntArrayList ins = new IntArrayList();
        for (int b = 0; b < N * N; b++) if (gateIn[b] >= 0) ins.add(b);
        ins.sort((p, q) -> Float.compare(gates.get(gateIn[q]).acc(), gates.get(gateIn[p]).acc()));
        for (int t = 0; t < ins.size(); t++) {
            int b = ins.getInt(t);
            StreamMacro.Gate g = gates.get(gateIn[b]);
            int want = -1;
            // A gate with an exit key aims for that exit's outflow node, but only when the exit's
            // level is not above the inflow's, so the route never climbs.
            if (g.exit() >= 0 && outNode.containsKey(g.exit())) {
                int o = outNode.get(g.exit());
                if (gates.get(gateOut[o]).y() <= g.y()) want = o;
            }
            // Fallbacks, in order: follow the existing drain tree; search for the preferred
            // target; search for any outflow or valid end; and finally stranded, which ends in a
            // new pond.
            IntArrayList path = descend(b, g, want);
            if (path == null) path = search(b, g, want);
            if (path == null) path = search(b, g, -2);
            if (path == null) path = stranded(b);
            // Path nodes are rewired to drain along the path, which can create cycles that reorder
            // later cuts. Lake nodes are not forced.
            for (int k = 0; k < path.size() - 1; k++) {
                int node = path.getInt(k);
                down[node] = path.getInt(k + 1);
                if (lakeOf[node] < 0) forced[node] = true;
            }
            int last = path.getInt(path.size() - 1);
            // The final node is forced unless it is lake or outlet, so the route's end survives
            // pruning.
            if (lakeOf[last] < 0 && !outlet[last]) forced[last] = true;
        }
    }

    /**
     * Decides whether node v may end a route. A forced node always qualifies. An explicit want
     * accepts only that node, and want −2 accepts any outflow gate or valid end. Otherwise outflow
     * gates are refused, and a gate whose exit is −1 may end only at a core outlet.
     */
    private boolean target(int v, StreamMacro.Gate g, int want) {
        if (forced[v]) return true;
        if (want >= 0) return v == want;
        if (want == -2) return gateOut[v] >= 0 || validEnd(v);
        if (gateOut[v] >= 0) return false;
        if (g.exit() == -1L) return outlet[v] && inCore(v % N, v / N);
        return validEnd(v);
    }

    /**
     * Follows down[] from b and returns the path through the first target node. It returns null on
     * reaching a root, an outlet, a lake or blocked node, or a node that is neither ok nor in a
     * gate zone. The guard of N·N steps stops endless walks around cycles.
     */
    private IntArrayList descend(int b, StreamMacro.Gate g, int want) {
        IntArrayList path = new IntArrayList();
        path.add(b);
        int c = b;
        for (int guard = 0; guard < N * N; guard++) {
            int d = down[c];
            if (d < 0) return null;
            if (target(d, g, want)) {
                path.add(d);
                return path;
            }
            if (outlet[d] || lakeOf[d] >= 0 || blocked[d] || !ok[d] && !gateZone[d]) return null;
            path.add(d);
            c = d;
        }
        return null;
    }

    /**
     * Dijkstra over the 8 neighbours with lazy deletion: a queue entry whose cost exceeds the
     * node's current dist is stale and skipped. Ties fall to the smaller node index. The start
     * node itself is never accepted as a target.
     */
    private IntArrayList search(int b, StreamMacro.Gate g, int want) {
        double[] dist = new double[N * N];
        int[] prev = new int[N * N];
        Arrays.fill(dist, Double.MAX_VALUE);
        PriorityQueue<double[]> open = new PriorityQueue<>((p, q) -> p[0] != q[0] ? Double.compare(p[0], q[0])
                : Double.compare(p[1], q[1]));
        dist[b] = 0;
        prev[b] = -1;
        open.add(new double[]{0, b});
        // Height cost is measured against one block above the gate's level.
        double ref = g.y() + 1;
        // Normalises log1p(acc), so the valley factor bottoms out at acc = 399, where log1p gives
        // log 400.
        double norm = Math.log(400.0);
        while (!open.isEmpty()) {
            double[] top = open.poll();
            int u = (int) top[1];
            if (top[0] > dist[u]) continue;
            if (u != b && target(u, g, want)) {
                IntArrayList path = new IntArrayList();
                for (int c = u; c >= 0; c = prev[c]) path.add(c);
                for (int i = 0, j = path.size() - 1; i < j; i++, j--) {
                    int tmp = path.getInt(i);
                    path.set(i, path.getInt(j));
                    path.set(j, tmp);
                }
                return path;
            }
            int ux = u % N, uz = u / N;
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                int vx = ux + dx, vz = uz + dz;
                if ((dx == 0 && dz == 0) || vx < 0 || vz < 0 || vx >= N || vz >= N) continue;
                int v = vz * N + vx;
                boolean goal = target(v, g, want);
                // A target node may be entered even where the barring conditions would otherwise
                // exclude it.
                if (!goal && (blocked[v] || outlet[v] || lakeOf[v] >= 0 || !ok[v] && !gateZone[v])) continue;
                // Step cost is length (1 or √2) × (1 + 0.45·height above ref + 0.30·climb) × a
                // valley factor, plus up to 0.25 of fixed per-node noise. The valley factor falls
                // from 1.3 at acc 0 to 1.0 at acc ≥ 399. Example: a straight step on ground not
                // above ref at acc 19 costs 1.15 plus noise, since log 20 / log 400 = 0.5.
                double len = dx != 0 && dz != 0 ? 1.41421356 : 1;
                double high = Math.max(0, ground[v] - ref);
                double climb = Math.max(0, ground[v] - ground[u]);
                double valley = 1.3 - 0.3 * Math.min(1, Math.log1p(acc[v]) / norm);
                double cost = len * (1 + 0.45 * high + 0.30 * climb) * valley + 0.25 * unit(mix(salt ^ v * 2685821657736338717L));
                double next = dist[u] + cost;
                if (next < dist[v]) {
                    dist[v] = next;
                    prev[v] = u;
                    open.add(new double[]{next, v});
                }
            }
        }
        return null;
    }

    /**
     * The last resort for an inflow gate. It follows down[] like descend but succeeds only at a
     * valid end or a forced node. Otherwise it places a pond at the lowest node on the walked
     * path, searched from index min(MAX_CUT, size − 1), and cuts the path off after that node.
     */
    private IntArrayList stranded(int b) {
        IntArrayList path = new IntArrayList();
        path.add(b);
        int c = b;
        for (int guard = 0; guard < N * N; guard++) {
            int d = down[c];
            if (d < 0) break;
            if (validEnd(d) || forced[d]) {
                path.add(d);
                return path;
            }
            if (!ok[d] || outlet[d] || blocked[d]) break;
            path.add(d);
            c = d;
        }
        int from = Math.min(MAX_CUT, path.size() - 1);
        int p = path.getInt(from);
        // Using <= picks the later of equally low nodes. Example: a path holding only b gives from
        // = 0 and puts the pond at b.
        for (int i = from; i < path.size(); i++)
            if (ground[path.getInt(i)] <= ground[p]) p = path.getInt(i);
        pond(p);
        path.size(path.indexOf(p) + 1);
        return path;
    }

    /**
     * Rebuilds order, rank and acc after route rewired down[]. Each unvisited node is followed
     * down until it reaches a node of known depth or a root. A link back into the current trail is
     * a cycle, and it is cut by setting down to −1, which turns that node into a root. Trail nodes
     * then get depths counting up from the base.
     */
    private void reorder() {
        int[] depth = new int[N * N];
        Arrays.fill(depth, -1);
        boolean[] onTrail = new boolean[N * N];
        IntArrayList trail = new IntArrayList();
        int maxDepth = 0;
        for (int s = 0; s < N * N; s++) {
            if (depth[s] >= 0) continue;
            trail.clear();
            int c = s, base = -1;
            while (true) {
                if (depth[c] >= 0) {
                    base = depth[c];
                } else {
                    trail.add(c);
                    onTrail[c] = true;
                    int d = down[c];
                    if (d >= 0) {
                        if (onTrail[d]) down[c] = -1;
                        else {
                            c = d;
                            continue;
                        }
                    }
                }
                for (int t = trail.size() - 1; t >= 0; t--) {
                    int node = trail.getInt(t);
                    onTrail[node] = false;
                    depth[node] = ++base;
                    maxDepth = Math.max(maxDepth, base);
                }
                break;
            }
        }
        // Counting sort by depth. start[d + 1] counts the nodes of depth d, and the prefix sums
        // turn the counts into starting slots. order then lists depth 0 first, with every node
        // after its downstream node.
        int[] start = new int[maxDepth + 2];
        for (int i = 0; i < N * N; i++) start[depth[i] + 1]++;
        for (int k = 1; k < start.length; k++) start[k] += start[k - 1];
        for (int i = 0; i < N * N; i++) order[start[depth[i]]++] = i;
        for (int k = 0; k < N * N; k++) rank[order[k]] = k;
        // acc is recomputed from wetness on the repaired tree. Each inflow gate's acc is then
        // added to every node downstream of its gate node, with the walk bounded at N·N steps.
        for (int i = 0; i < N * N; i++) acc[i] = wet[i];
        for (int k = N * N - 1; k >= 0; k--) {
            int i = order[k];
            if (down[i] >= 0) acc[down[i]] += acc[i];
        }
        for (int b = 0; b < N * N; b++) if (gateIn[b] >= 0) {
            double add = gates.get(gateIn[b]).acc();
            int guard = 0;
            for (int c = b; c >= 0 && guard < N * N; c = down[c], guard++) acc[c] += add;
        }
    }

    /**
     * Creates an alive pond lake centred on node p. Its level is one block below the node's ground
     * (not below sea level), then sealed against the ground around the shape. Ponds are painted
     * here directly, and paintLakes skips them.
     */
    private void pond(int p) {
        int id = lakeLevels.size();
        int ly = Math.max(seaTop, (int) Math.floor(ground[p]) - 1);
        lakeOf[p] = id;
        long h = mix(salt ^ p * 7146057691288625177L);
        // The radius grows with width(acc). Example: acc 0 gives width 3 and a radius of 5.3
        // blocks.
        double radius = 3.5 + 0.6 * width(acc[p]);
        double ph1 = unit(h) * Math.PI * 2, ph2 = unit(mix(h)) * Math.PI * 2;
        double px = cx(p % N), pz = cz(p / N);
        int span = (int) Math.ceil(radius * 1.35) + 1;
        Long2DoubleOpenHashMap shape = new Long2DoubleOpenHashMap();
        for (int z = (int) pz - span; z <= (int) pz + span; z++)
            for (int x = (int) px - span; x <= (int) px + span; x++) {
                double dx = x + 0.5 - px, dz = z + 0.5 - pz;
                double d = Math.sqrt(dx * dx + dz * dz);
                double ang = Math.atan2(dz, dx);
                // The outline is the radius modulated by 3- and 5-lobed sine waves with seeded
                // phases, so it stays between 0.66 and 1.34 times the radius. span uses 1.35 times
                // the radius to cover it.
                double edge = radius * (1 + 0.22 * Math.sin(3 * ang + ph1) + 0.12 * Math.sin(5 * ang + ph2));
                if (d <= edge) shape.put(WaterSolver.col(x, z), d / edge);
            }
        ly = seal(shape.keySet(), ly);
        lakeLevels.add(ly);
        lakeAlive.add(true);
        lakePond.add(true);
        for (var e : Long2DoubleMaps.fastIterable(shape)) {
            long col = e.getLongKey();
            if (lake.containsKey(col) && lake.get(col) <= ly) continue;
            lake.put(col, ly);
            double q = e.getDoubleValue();
            // The floor is dug up to 2 blocks below the level: deepest at the centre, nothing at
            // the rim. With q = d / edge, q = 0 digs round(2.4) = 2 and q = 0.8 digs round(0.864)
            // = 1. Columns already holding an equal or lower lake are left alone.
            dig.put(col, ly - (int) Math.round(2.4 * (1 - q * q)));
        }
    }

    /**
     * Prunes the drain tree into chains of stream samples. Node survival and lake life are decided
     * downstream-first, then lakes are painted and short branches trimmed. Surviving nodes are
     * split into chains at junctions and inflow gates, and each chain's control points are built
     * into samples. Gates not served by any chain get their own short chains.
     */
    private List<Chain> network() {
        boolean[] keep = new boolean[N * N];
        for (int k = 0; k < N * N; k++) {
            int i = order[k], d = down[i];
            // Lake nodes carry no stream. A lake becomes alive once one of its nodes drains into
            // another alive lake, a kept node or a core outlet. Downstream-first order means the
            // target's status is already settled.
            if (lakeOf[i] >= 0) {
                if (d < 0 || lakeAlive.getBoolean(lakeOf[i])) continue;
                boolean out = lakeOf[d] >= 0 ? lakeOf[d] != lakeOf[i] && lakeAlive.getBoolean(lakeOf[d])
                        : keep[d] || outlet[d] && inCore(d % N, d / N);
                if (out) lakeAlive.set(lakeOf[i], true);
                continue;
            }
            // A node carries stream only if it drains, is ok, is not an outlet, and either has acc
            // of at least STREAM_ACC or is forced. It is kept if it reaches a core outlet or an
            // alive lake, directly or through kept nodes downstream.
            if (d < 0 || outlet[i] || !ok[i] || acc[i] < STREAM_ACC && !forced[i]) continue;
            // A forced node draining into a lake makes that lake alive.
            if (lakeOf[d] >= 0 && forced[i]) lakeAlive.set(lakeOf[d], true);
            boolean end = outlet[d] && inCore(d % N, d / N) || lakeOf[d] >= 0 && lakeAlive.getBoolean(lakeOf[d]);
            keep[i] = end || keep[d];
        }
        paintLakes();

        int[] up = new int[N * N];
        int[] main = new int[N * N];
        Arrays.fill(main, -1);
        // Upstream pass. up is the length, in kept nodes, of the longest kept branch ending at
        // each node. main is the kept upstream neighbour with the largest acc.
        for (int k = N * N - 1; k >= 0; k--) {
            int i = order[k];
            if (!keep[i]) continue;
            up[i] = Math.max(up[i], 1);
            int d = down[i];
            if (!keep[d]) continue;
            up[d] = Math.max(up[d], up[i] + 1);
            if (main[d] < 0 || acc[i] > acc[main[d]]) main[d] = i;
        }
        boolean[] kept = new boolean[N * N];
        // A node whose downstream node is not kept survives only with at least MIN_MAIN nodes
        // upstream, or if forced. Any other node needs its downstream node to survive, and it must
        // be that node's main branch, reach MIN_TRIB nodes, or be forced. Example: a 9-node side
        // branch off a main stream is dropped.
        for (int k = 0; k < N * N; k++) {
            int i = order[k];
            if (!keep[i]) continue;
            int d = down[i];
            if (!keep[d]) kept[i] = up[i] >= MIN_MAIN || forced[i];
            else kept[i] = kept[d] && (main[d] == i || up[i] >= MIN_TRIB || forced[i]);
        }

        int[] mainKept = new int[N * N];
        Arrays.fill(mainKept, -1);
        boolean[] hasChild = new boolean[N * N];
        // The main branch is recomputed among surviving nodes only, because pruning may have
        // removed the earlier main.
        for (int i = 0; i < N * N; i++) {
            if (!kept[i] || down[i] < 0 || !kept[down[i]]) continue;
            int d = down[i];
            hasChild[d] = true;
            if (mainKept[d] < 0 || acc[i] > acc[mainKept[d]]) mainKept[d] = i;
        }

        List<Chain> chains = new ArrayList<>();
        List<Chain> pending = new ArrayList<>();
        Chain[] owner = new Chain[N * N];
        boolean[] fedOut = new boolean[N * N], fedIn = new boolean[N * N];
        for (int i = 0; i < N * N; i++) {
            if (!kept[i]) continue;
            // Chains start at tips, which have no surviving upstream node, and at inflow gate
            // nodes.
            if (hasChild[i] && gateIn[i] < 0) continue;
            IntArrayList nodes = new IntArrayList();
            int c = i;
            nodes.add(c);
            // The chain extends downstream while the next node survives, continues through its
            // main branch, and is not an inflow gate. Junctions, gates and network ends therefore
            // close a chain, and end is the node after its last one.
            while (kept[down[c]] && mainKept[down[c]] == c && gateIn[down[c]] < 0) {
                c = down[c];
                nodes.add(c);
            }
            Chain chain = new Chain();
            chain.tip = i;
            chain.nodes = nodes;
            chain.end = down[c];
            chain.rankEnd = rank[c];
            chain.in = gateIn[i] >= 0 ? gates.get(gateIn[i]) : null;
            chain.out = gateOut[chain.end] >= 0 ? gates.get(gateOut[chain.end]) : null;
            // A chain without an inflow gate whose tip is fed by a lake starts at that lake;
            // otherwise it is a spring.
            chain.lakeStart = chain.in == null ? lakeUpstream(i) : -1;
            chain.spring = chain.in == null && chain.lakeStart < 0;
            if (chain.in != null) fedIn[i] = true;
            if (chain.out != null) fedOut[chain.end] = true;
            for (int k = 0; k < nodes.size(); k++) owner[nodes.getInt(k)] = chain;
            pending.add(chain);
        }
        // Building runs downstream-first by the rank of each chain's last node. The chain a
        // tributary joins owns the tributary's end node, which lies downstream, so it is built
        // first and its samples can be targeted.
        pending.sort((a, b) -> Integer.compare(a.rankEnd, b.rankEnd));
        for (Chain chain : pending) {
            int i = chain.tip;
            IntArrayList nodes = chain.nodes;
            List<double[]> pts = new ArrayList<>();
            if (chain.in != null) {
                // Control points carry (x, z, acc). An inflow chain starts at the gate point and
                // the gate's in-region point, and its first node is skipped in the loop below
                // because the in-region point stands for it.
                pts.add(new double[]{chain.in.x(), chain.in.z(), acc[i]});
                pts.add(new double[]{chain.in.bx(), chain.in.bz(), acc[i]});
            } else if (chain.lakeStart >= 0) {
                // A lake-fed chain starts at the nearest painted water of its lake. If the lake
                // left no water nearby, the chain becomes a spring instead.
                double[] wet = wetNear(cx(chain.lakeStart % N), cz(chain.lakeStart / N), lakeOf[chain.lakeStart]);
                if (wet != null) pts.add(new double[]{wet[0], wet[1], acc[i]});
                else {
                    chain.lakeStart = -1;
                    chain.spring = true;
                }
            }
            for (int k = chain.in != null ? 1 : 0; k < nodes.size(); k++) {
                int node = nodes.getInt(k);
                // Node points are jittered by up to ±2.5 blocks using a per-node seed.
                long h = mix(salt ^ node * 0x9e3779b97f4a7c15L);
                pts.add(new double[]{cx(node % N) + (unit(h) - 0.5) * 5.0, cz(node / N) + (unit(mix(h)) - 0.5) * 5.0, acc[node]});
            }
            double last = acc[nodes.getInt(nodes.size() - 1)];
            Chain into = kept[chain.end] ? owner[chain.end] : null;
            if (chain.out != null) {
                pts.add(new double[]{chain.out.ax(), chain.out.az(), last});
                pts.add(new double[]{chain.out.x(), chain.out.z(), last});
            } else if (into != null && into.n > 0) {
                // A join targets the other chain's sample nearest to the last control point. The
                // dot product of that offset with the joined chain's local direction tests whether
                // the sample lies ahead downstream. If it does, the join moves max(6, 1.5 × width)
                // samples further down, clamped to the last sample; for example, width 8 moves it
                // 12 samples.
                double[] from = pts.get(pts.size() - 1);
                int at = 0;
                double best = Double.MAX_VALUE;
                for (int s = 0; s < into.n; s++) {
                    double d = (into.x[s] - from[0]) * (into.x[s] - from[0]) + (into.z[s] - from[1]) * (into.z[s] - from[1]);
                    if (d < best) {
                        best = d;
                        at = s;
                    }
                }
                int a0 = Math.max(0, at - 2), a1 = Math.min(into.n - 1, at + 2);
                double ahead = (into.x[at] - from[0]) * (into.x[a1] - into.x[a0]) + (into.z[at] - from[1]) * (into.z[a1] - into.z[a0]);
                if (ahead >= 0) at = Math.min(into.n - 1, at + (int) Math.round(Math.max(6.0, 1.5 * into.w[at])));
                chain.into = into;
                chain.intoAt = at;
                pts.add(new double[]{into.x[at], into.z[at], last});
            } else if (lakeOf[chain.end] >= 0) {
                // An end at a lake targets its nearest painted water. If none is found, a pond is
                // dug at the end node and the chain aims at that node's centre.
                double[] from = pts.get(pts.size() - 1);
                double[] wet = wetNear(from[0], from[1], lakeOf[chain.end]);
                if (wet == null) {
                    pond(chain.end);
                    pts.add(new double[]{cx(chain.end % N), cz(chain.end / N), last});
                } else pts.add(new double[]{wet[0], wet[1], last});
            } else pts.add(new double[]{cx(chain.end % N), cz(chain.end / N), last});
            chain.build(this, pts, mix(salt ^ i));
            if (chain.n > 0) chains.add(chain);
        }

        // An outflow gate that no chain reached gets a spring chain with half the gate's acc. It
        // starts 40 blocks past the gate's a point on the side away from the gate point, and ends
        // at the gate point.
        for (int a = 0; a < N * N; a++) {
            if (gateOut[a] < 0 || fedOut[a]) continue;
            StreamMacro.Gate g = gates.get(gateOut[a]);
            Chain chain = new Chain();
            chain.end = a;
            chain.rankEnd = rank[a];
            chain.out = g;
            chain.spring = true;
            List<double[]> pts = new ArrayList<>();
            double ux = g.ax() - g.x(), uz = g.az() - g.z(), ul = Math.max(1, Math.sqrt(ux * ux + uz * uz));
            pts.add(new double[]{g.ax() + ux / ul * 40.0, g.az() + uz / ul * 40.0, g.acc() * 0.5});
            pts.add(new double[]{g.ax(), g.az(), g.acc() * 0.5});
            pts.add(new double[]{g.x(), g.z(), g.acc() * 0.5});
            chain.build(this, pts, mix(salt ^ a ^ 0xaL));
            if (chain.n > 0) chains.add(chain);
        }
        // An inflow gate that starts no chain drains into a pond at its node through a short chain
        // from the gate.
        for (int b = 0; b < N * N; b++) {
            if (gateIn[b] < 0 || fedIn[b]) continue;
            StreamMacro.Gate g = gates.get(gateIn[b]);
            if (lakeOf[b] < 0) pond(b);
            Chain chain = new Chain();
            chain.end = b;
            chain.rankEnd = rank[b];
            chain.in = g;
            List<double[]> pts = new ArrayList<>();
            pts.add(new double[]{g.x(), g.z(), g.acc()});
            pts.add(new double[]{g.bx(), g.bz(), g.acc()});
            pts.add(new double[]{cx(b % N), cz(b / N), g.acc()});
            chain.build(this, pts, mix(salt ^ b ^ 0xbL));
            if (chain.n > 0) chains.add(chain);
        }
        // The final downstream-first order lets elevate read the finished levels of joined chains.
        chains.sort((a, b) -> Integer.compare(a.rankEnd, b.rankEnd));
        return chains;
    }

    /**
     * Picks the lake node with the largest acc that drains directly into tip, or returns −1.
     */
    private int lakeUpstream(int tip) {
        int best = -1, gx = tip % N, gz = tip / N;
        for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
            int nx = gx + dx, nz = gz + dz;
            if (nx < 0 || nz < 0 || nx >= N || nz >= N) continue;
            int n = nz * N + nx;
            if (down[n] == tip && lakeOf[n] >= 0 && (best < 0 || acc[n] > acc[best])) best = n;
        }
        return best;
    }

    /**
     * Sets integer water levels from the mouth upstream, then applies gate, lake, bank and pool
     * rules and flags pool, plunge and frozen stretches. The mouth level comes from an outflow
     * gate, a sea outlet, a lake, the joined chain's level at the join, or the nearest finished
     * chain (junctionY). It is then raised to at least sea level.
     */
    private void elevate(Chain c, List<Chain> chains) {
        int end;
        boolean mouthPool = false;
        if (c.out != null) end = c.out.y();
        else if (outlet[c.end]) {
            end = (int) waterTop[c.end];
            mouthPool = true;
        } else if (lakeOf[c.end] >= 0) {
            end = lakeLevels.getInt(lakeOf[c.end]);
            mouthPool = true;
        } else end = c.into != null && c.into.done ? c.into.y[c.intoAt] : junctionY(c, chains);
        end = Math.max(end, seaTop);

        double[] g = new double[c.n];
        int[] cap = new int[c.n];
        int last = -1;
        // Ground is probed every 4 samples and at the last one. Where two probes differ by more
        // than 2 blocks, every sample between them is probed; otherwise g is interpolated linearly
        // and cap takes the lower of the two probe caps.
        for (int s = 0; s < c.n; s = s == c.n - 1 ? c.n : Math.min(c.n - 1, s + 4)) {
            probe(c, s, g, cap, last >= 0 ? (int) g[last] : (int) groundAt(c.x[s], c.z[s]));
            if (last >= 0) {
                boolean steep = Math.abs(g[s] - g[last]) > 2.0;
                for (int k = last + 1; k < s; k++) {
                    if (steep) probe(c, k, g, cap, (int) g[k - 1]);
                    else {
                        g[k] = g[last] + (g[s] - g[last]) * (k - last) / (s - last);
                        cap[k] = Math.min(cap[last], cap[s]);
                    }
                }
            }
            last = s;
        }
        c.g = g;

        c.y[c.n - 1] = end;
        int counter = 0;
        // Walking upstream, the level never falls. want is the floored ground minus a cut of 1, or
        // 2 for widths of at least 8. A one-block gap is closed only after spacing samples since
        // the last rise: 8 along an axis, 5 on a diagonal.
        for (int s = c.n - 2; s >= 0; s--) {
            int cut = c.w[s] >= 8 ? 2 : 1;
            int want = (int) Math.floor(g[s]) - cut;
            int prev = c.y[s + 1];
            counter++;
            double dx = c.x[s + 1] - c.x[s], dz = c.z[s + 1] - c.z[s];
            double len = Math.sqrt(dx * dx + dz * dz);
            double manhattan = len > 0 ? (Math.abs(dx) + Math.abs(dz)) / len : 1.0;
            int spacing = Math.max(3, (int) Math.floor(GRID / manhattan));
            int diff = want - prev;
            int y = prev;
            // A gap of at least trigger (2 or 3, seeded per sample) is closed in one step of at
            // most MAX_FALL, and the level never stays more than MAX_CUT below want. Example: prev
            // 64, ground 70.4, width 5 give want 69 and diff 5, so the level jumps to 69.
            int trigger = unit(mix(c.seed ^ s * 0x9e3779b97f4a7c15L)) < 0.45 ? 3 : 2;
            if (diff >= trigger) y = prev + Math.min(diff, MAX_FALL);
            else if (diff == 1 && counter >= spacing) y = prev + 1;
            y = Math.max(y, want - MAX_CUT);
            if (y > prev) counter = 0;
            c.y[s] = y;
        }
        // A lake-fed chain never rises above its source lake.
        if (c.lakeStart >= 0) {
            int ceiling = lakeLevels.getInt(lakeOf[c.lakeStart]);
            for (int s = 0; s < c.n; s++) c.y[s] = Math.min(c.y[s], ceiling);
        }

        // An inflow chain holds the gate level over its first 11 samples, pooled, and never
        // exceeds it further down. An outflow chain holds the gate level over its last 13 samples.
        if (c.in != null) {
            for (int s = 0; s < c.n; s++) c.y[s] = s <= 10 ? c.in.y() : Math.min(c.y[s], c.in.y());
            for (int s = 0; s <= Math.min(10, c.n - 1); s++) c.pool[s] = true;
        }
        if (c.out != null) {
            for (int s = Math.max(0, c.n - 13); s < c.n; s++) {
                c.y[s] = c.out.y();
                c.pool[s] = true;
            }
        }
        // lim is the running minimum of the bank caps from the source downward. A level may not
        // exceed any bank lip at or upstream of its sample, except that it is never forced below
        // the mouth level end.
        int lim = Integer.MAX_VALUE;
        for (int s = 0; s < c.n; s++) {
            lim = Math.min(lim, cap[s]);
            c.y[s] = Math.min(c.y[s], Math.max(lim, end));
        }
        // Runs of equal level longer than BANK_REACH samples become pool, and s = −1 flushes the
        // final run. Example: a run of 12 equal samples is pooled; a run of 9 is not.
        int run = 1;
        for (int s = c.n - 2; s >= -1; s--) {
            if (s >= 0 && c.y[s] == c.y[s + 1]) run++;
            else {
                if (run > BANK_REACH) for (int k = s + 1; k <= s + run; k++) c.pool[k] = true;
                run = 1;
            }
        }
        // Below each drop of 2 or more blocks, up to 4 samples at the lower level are marked
        // plunge and pool.
        for (int s = 0; s < c.n - 1; s++) if (c.y[s] - c.y[s + 1] >= 2) {
            for (int k = s + 1; k <= Math.min(c.n - 1, s + 4) && c.y[k] == c.y[s + 1]; k++) {
                c.plunge[k] = true;
                c.pool[k] = true;
            }
        }
        if (mouthPool) for (int s = Math.max(0, c.n - 3); s < c.n; s++) c.pool[s] = true;
        // For a sea outlet without an outflow gate, mouth is MAX_FALL samples before the end, and
        // samples from there on keep fluid. Other chains use n, so no sample qualifies.
        c.mouth = outlet[c.end] && c.out == null ? Math.max(0, c.n - MAX_FALL) : c.n;

        // Every 8th sample runs the biome check 4 blocks above the water. A passing check pools
        // and freezes that sample and the next 7.
        for (int s = 0; s < c.n; s += 8) {
            Holder<Biome> b = biome((int) c.x[s], c.y[s], (int) c.z[s]);
            if (!b.m_203334_().m_198904_(BlockPos.m_274561_(c.x[s], c.y[s] + 4, c.z[s]))) continue;
            for (int k = s; k < Math.min(c.n, s + 8); k++) {
                c.pool[k] = true;
                c.frozen[k] = true;
            }
        }
        // done lets tributaries and junctionY use this chain's levels.
        c.done = true;
    }

    /**
     * Samples ground at s and sets cap[s] to the lowest of h − 1 and the ground at two bank
     * points, one on each side along the normal, half a width plus one block out. Each of these
     * values is raised to at least sea level first.
     */
    private void probe(Chain c, int s, double[] g, int[] cap, int hint) {
        g[s] = height((int) Math.floor(c.x[s]), (int) Math.floor(c.z[s]), hint);
        int a0 = Math.max(0, s - 2), a1 = Math.min(c.n - 1, s + 2);
        double tx = c.x[a1] - c.x[a0], tz = c.z[a1] - c.z[a0];
        double tl = Math.max(1e-6, Math.sqrt(tx * tx + tz * tz));
        double r = Math.max(1, c.w[s] * 0.5) + 1;
        int h = (int) g[s];
        int low = Math.max(seaTop, h - 1);
        low = Math.min(low, Math.max(seaTop, height((int) Math.floor(c.x[s] - tz / tl * r), (int) Math.floor(c.z[s] + tx / tl * r), h)));
        low = Math.min(low, Math.max(seaTop, height((int) Math.floor(c.x[s] + tz / tl * r), (int) Math.floor(c.z[s] - tx / tl * r), h)));
        cap[s] = low;
    }

    /**
     * Returns the level of the sample nearest the chain's last sample, searched over finished
     * chains whose rankEnd is not greater than this one's. Returns seaTop if there is no such
     * chain.
     */
    private int junctionY(Chain c, List<Chain> chains) {
        double jx = c.x[c.n - 1];
        double jz = c.z[c.n - 1];
        int bestY = seaTop;
        double best = Double.MAX_VALUE;
        for (Chain o : chains) {
            if (o == c || o.rankEnd > c.rankEnd || !o.done) continue;
            for (int s = 0; s < o.n; s++) {
                double dx = o.x[s] - jx;
                double dz = o.z[s] - jz;
                double d = dx * dx + dz * dz;
                if (d < best) {
                    best = d;
                    bestY = o.y[s];
                }
            }
        }
        return bestY;
    }

    /**
     * Stamps a chain into the column maps sample by sample. Columns within half a width become
     * channel claims with a level and bed. Columns farther out, up to the bank reach, become bank
     * slope proposals.
     */
    private void rasterize(Chain c) {
        for (int s = 0; s < c.n; s++) {
            double r = Math.max(1, c.w[s] * 0.5);
            int a0 = Math.max(0, s - 2), a1 = Math.min(c.n - 1, s + 2);
            double tx = c.x[a1] - c.x[a0], tz = c.z[a1] - c.z[a0];
            double tl = Math.max(1e-6, Math.sqrt(tx * tx + tz * tz));
            double nx = -tz / tl, nz = tx / tl;
            // Bend strength rises from 0 at |bend| = 0.02 to 1 at 0.08. turn is the sign of the
            // bend.
            double strength = Math.min(1, Math.max(0, (Math.abs(c.bend[s]) - 0.02) / 0.06));
            double turn = Math.signum(c.bend[s]);
            // Pool samples get a depth of about 0.3 × width, between 1 and 4. Other samples get 1
            // to 3 by width, and plunge samples one more, at least 2.
            int depthMax = c.pool[s] ? Math.max(1, Math.min(4, (int) Math.round(c.w[s] * 0.30)))
                    : c.w[s] >= 12 ? 3 : c.w[s] >= 7 ? 2 : 1;
            if (c.plunge[s]) depthMax = Math.max(2, depthMax + 1);
            // Deeper cuts below ground steepen the banks and widen their reach. Up to a cut of 4
            // the reach is BANK_REACH. Beyond that it is enough blocks for the slope to climb the
            // cut, plus 2, kept within BANK_REACH to MAX_REACH. Example: cut 20 with bankK 0.8
            // gives steep 2 and reach 25 + 2 = 27.
            double cut = Math.max(0, c.g[s] - c.y[s]);
            double steep = Math.max(1, cut / 10.0);
            int reach = cut <= 4 ? BANK_REACH
                    : Math.min(MAX_REACH, Math.max(BANK_REACH, (int) Math.ceil(cut / (c.bankK * steep * 0.5)) + 2));
            int span = (int) Math.ceil(r + reach) + 1;
            int bx = (int) Math.floor(c.x[s]), bz = (int) Math.floor(c.z[s]);
            for (int z = bz - span; z <= bz + span; z++)
                for (int x = bx - span; x <= bx + span; x++) {
                    double dx = x + 0.5 - c.x[s], dz = z + 0.5 - c.z[s];
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // Reserved structure blocks are never carved, and columns holding a lake at or
                    // above this level are left to the lake.
                    if (d > r + reach || site(x, z)) continue;
                    long col = WaterSolver.col(x, z);
                    if (lake.containsKey(col) && lake.get(col) >= c.y[s]) continue;
                    // Near a sea mouth, the channel and 3 blocks around it keep fluid.
                    if (s >= c.mouth && d <= r + 3) keepFluid.add(col);
                    double side = dx * nx + dz * nz;
                    // inner is true on the side the chain turns toward.
                    boolean inner = strength > 0 && Math.signum(side) == turn;
                    if (d > r) {
                        double e = d - r;
                        // The bank slope per block is gentler on the inner bend and steeper on the
                        // outer. Inner, non-plunge banks get a flat bar up to 3 blocks wide at
                        // water level.
                        double k = c.bankK * steep * (inner ? 1 - 0.5 * strength : 1 + 0.7 * strength);
                        int barW = inner && !c.plunge[s] ? (int) Math.floor(strength * 3) : 0;
                        boolean isBar = e <= barW;
                        // Example: y 64, k 1, e 3.5 and no bar give surf = 65 + floor(3.0) = 68.
                        int surf = isBar ? c.y[s] : c.y[s] + 1 + (int) Math.floor(Math.max(0, e - barW - 0.5) * k);
                        // Away from gate ends, the bank also rises by edge × k toward the region
                        // border, so the surface meets untouched ground at the border.
                        if (!c.gated(s)) {
                            int lid = (int) Math.floor(c.g[s] + 1 - edge(x, z) * k);
                            if (lid > surf) {
                                surf = lid;
                                isBar = false;
                            }
                        }
                        // Near structures the bank rises to SITE_RIM above the local ground,
                        // falling off with distance from the site.
                        int rim = (int) Math.floor(Math.max(c.g[s], groundLerp(x + 0.5, z + 0.5)) + SITE_RIM - siteGap(x, z) * k);
                        if (rim > surf) {
                            surf = rim;
                            isBar = false;
                        }
                        // The nearest bank edge owns each column's slope and bar flag. deep
                        // separately keeps the lowest value any chain proposes, with that chain's
                        // level.
                        int from = surf + 1;
                        if (!slope.containsKey(col) || e < slopeDist.get(col)) {
                            slope.put(col, from);
                            slopeDist.put(col, e);
                            slopeBy.put(col, c.id);
                            if (isBar) bar.add(col);
                            else bar.remove(col);
                        }
                        if (!deep.containsKey(col) || from < deep.get(col)) {
                            deep.put(col, from);
                            deepY.put(col, c.y[s]);
                            deepBy.put(col, c.id);
                        }
                        continue;
                    }
                    // Claim rules for a channel column: against another chain at a different
                    // level, the lower water wins. Otherwise the wider sample wins, and within
                    // 0.01 of width the nearer sample centre wins.
                    float a = c.w[s];
                    if (top.containsKey(col)) {
                        int ty = top.get(col);
                        if (claimBy.get(col) != c.id && ty != c.y[s]) {
                            if (ty < c.y[s]) continue;
                        } else {
                            float ca = claimAcc.get(col);
                            if (ca > a + 0.01F || Math.abs(ca - a) <= 0.01F && claimDist.get(col) <= d) continue;
                        }
                    }
                    claimAcc.put(col, a);
                    claimDist.put(col, d);
                    claimBy.put(col, c.id);
                    top.put(col, c.y[s]);
                    // Depth across the channel falls with q², and the turn term shifts the deepest
                    // line toward the outer bank. Example: depthMax 3 and q 0.5 give depth
                    // round(2.25) = 2.
                    int depth = 1;
                    if (depthMax > 1) {
                        double q = side / r + turn * 0.35 * strength;
                        depth = Math.max(1, (int) Math.round(depthMax * (1 - Math.min(1, q * q))));
                    }
                    bed.put(col, c.y[s] - depth);
                    // The frozen and pool flags follow whichever sample wins the column.
                    if (c.frozen[s]) frozen.add(col);
                    else frozen.remove(col);
                    if (c.pool[s]) pool.add(col);
                    else pool.remove(col);
                }
        }
    }

    /**
     * Where another chain's bank value is at or below a channel column's water, the column takes
     * that chain's lower level. It gets a bed 2 blocks below, is pooled and unfrozen, and passes
     * to that chain. Bank columns whose nearest-edge chain differs from the lowest proposer take
     * the lower value and lose their bar flag.
     */
    private void plunge() {
        for (var e : top.long2IntEntrySet()) {
            long col = e.getLongKey();
            if (!deep.containsKey(col) || deepBy.get(col) == claimBy.get(col)) continue;
            if (deep.get(col) > e.getIntValue()) continue;
            int y = deepY.get(col);
            e.setValue(y);
            bed.put(col, y - 2);
            pool.add(col);
            frozen.remove(col);
            claimBy.put(col, deepBy.get(col));
        }
        for (var e : slope.long2IntEntrySet()) {
            long col = e.getLongKey();
            if (deepBy.get(col) == slopeBy.get(col) || deep.get(col) >= e.getIntValue()) continue;
            e.setValue(deep.get(col));
            bar.remove(col);
        }
    }

    /**
     * Marks as spring the channel columns within half the first sample's width plus 0.5 that still
     * hold the first sample's level.
     */
    private void markSpring(Chain c) {
        double r = Math.max(1, c.w[0] * 0.5) + 0.5;
        int bx = (int) Math.floor(c.x[0]), bz = (int) Math.floor(c.z[0]), span = (int) Math.ceil(r) + 1;
        for (int z = bz - span; z <= bz + span; z++)
            for (int x = bx - span; x <= bx + span; x++) {
                long col = WaterSolver.col(x, z);
                if (!top.containsKey(col) || top.get(col) != c.y[0]) continue;
                double dx = x + 0.5 - c.x[0], dz = z + 0.5 - c.z[0];
                if (dx * dx + dz * dz <= r * r) spring.add(col);
            }
    }

    /**
     * Raises each dry bank column to one block above the highest channel level among its 8
     * neighbours and clears its bar flag. Each bank then stands at least one block above the
     * channels beside it.
     */
    private void settleBanks() {
        for (var e : slope.long2IntEntrySet()) {
            long col = e.getLongKey();
            if (top.containsKey(col)) continue;
            int x = ChunkPos.m_45592_(col), z = ChunkPos.m_45602_(col), need = Integer.MIN_VALUE;
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                long n = WaterSolver.col(x + dx, z + dz);
                if (top.containsKey(n)) need = Math.max(need, top.get(n) + 1);
            }
            if (need > e.getIntValue()) {
                e.setValue(need);
                bar.remove(col);
            }
        }
    }

    /**
     * Converts the column maps and solver output into encoded operations grouped by chunk. Kind 0
     * covers channel columns (arg 2 unless keeping fluid), bank columns (arg bit 1, plus 4 for
     * bars) and dug pond floors. Kind 1 is lake surface, with kind 5 on its dry 4-neighbours.
     * Kinds 2 to 4 come from solver water and solids, with 3 for solids under water; kind 6 comes
     * from decorate.
     */
    private StreamPlan emit(WaterSolver solver) {
        Long2ObjectOpenHashMap<IntArrayList> out = new Long2ObjectOpenHashMap<>();
        for (var e : top.long2IntEntrySet()) {
            long col = e.getLongKey();
            add(out, 0, keepFluid.contains(col) ? 0 : 2,
                    ChunkPos.m_45592_(col), ChunkPos.m_45602_(col), e.getIntValue() + 1);
        }
        for (var e : slope.long2IntEntrySet()) {
            long col = e.getLongKey();
            // Bank entries under a channel or lake are skipped.
            if (top.containsKey(col) || lake.containsKey(col)) continue;
            int arg = 1 | (keepFluid.contains(col) ? 0 : 2) | (bar.contains(col) ? 4 : 0);
            add(out, 0, arg, ChunkPos.m_45592_(col), ChunkPos.m_45602_(col), e.getIntValue());
        }
        for (var e : dig.long2IntEntrySet()) {
            long col = e.getLongKey();
            if (top.containsKey(col)) continue;
            add(out, 0, 2,
                    ChunkPos.m_45592_(col), ChunkPos.m_45602_(col), e.getIntValue() + 1);
        }
        for (var e : lake.long2IntEntrySet()) {
            long col = e.getLongKey();
            if (top.containsKey(col)) continue;
            int x = ChunkPos.m_45592_(col), z = ChunkPos.m_45602_(col);
            add(out, 1, 0, x, z, e.getIntValue());
            for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                if (lake.containsKey(WaterSolver.col(x + d[0], z + d[1]))) continue;
                if (top.containsKey(WaterSolver.col(x + d[0], z + d[1]))) continue;
                add(out, 5, 0, x + d[0], z + d[1], e.getIntValue());
            }
        }
        for (var e : solver.water.long2ByteEntrySet()) {
            long p = e.getLongKey();
            // Water in a frozen column is emitted with arg 0 unless its solver byte is 9.
            boolean ice = e.getByteValue() != 9 && frozen.contains(WaterSolver.col(BlockPos.m_121983_(p), BlockPos.m_122015_(p)));
            add(out, 2, ice ? 0 : e.getByteValue(), BlockPos.m_121983_(p), BlockPos.m_122015_(p), BlockPos.m_122008_(p));
        }
        for (var e : solver.solid.long2ByteEntrySet()) {
            long p = e.getLongKey();
            long above = BlockPos.m_121910_(p, 0, 1, 0);
            boolean isBed = solver.water.containsKey(above);
            add(out, isBed ? 3 : 4, e.getByteValue(),
                    BlockPos.m_121983_(p), BlockPos.m_122015_(p), BlockPos.m_122008_(p));
        }
        decorate(out, solver);
        Long2ObjectOpenHashMap<int[]> chunks = new Long2ObjectOpenHashMap<>();
        // Each chunk's operations are sorted as encoded ints.
        for (var e : out.long2ObjectEntrySet()) {
            int[] ops = e.getValue().toIntArray();
            Arrays.sort(ops);
            chunks.put(e.getLongKey(), ops);
        }
        return new StreamPlan(chunks);
    }

    /**
     * Picks about 11% of pooled channel columns, where the solver holds 9 at the surface and the
     * climate values fall in range. The roll is seeded from the world salt and column, so it does
     * not depend on the region. Rolls under 0.035 add kind 6 arg 0 above the surface when no
     * 4-neighbour at that height holds a different water value. Other rolls add arg 1 at the bed
     * when the channel is at least a block deep and the solver holds 9 there.
     */
    private void decorate(Long2ObjectOpenHashMap<IntArrayList> out, WaterSolver solver) {
        for (var e : top.long2IntEntrySet()) {
            long col = e.getLongKey();
            if (!pool.contains(col)) continue;
            int x = ChunkPos.m_45592_(col), z = ChunkPos.m_45602_(col), y = e.getIntValue();
            double roll = unit(mix(worldSalt ^ col * 2685821657736338717L));
            if (roll >= 0.11 || solver.water.get(BlockPos.m_121882_(x, y, z)) != 9) continue;
            Biome.ClimateSettings climate = biome(x, y, z).m_203334_().getModifiedClimateSettings();
            if (climate.f_47681_() < 0.45F || climate.f_47681_() > 1.0F || climate.f_47683_() < 0.35F) continue;
            if (roll < 0.035) {
                boolean calm = true;
                for (int d = 0; d < 4 && calm; d++) {
                    long n = BlockPos.m_121882_(x + (d == 0 ? 1 : d == 1 ? -1 : 0), y, z + (d == 2 ? 1 : d == 3 ? -1 : 0));
                    calm = solver.water.get(n) == 9 || !solver.water.containsKey(n);
                }
                if (calm) add(out, 6, 0, x, z, y + 1);
                continue;
            }
            int b = bed.get(col) + 1;
            if (y - b >= 1 && solver.water.get(BlockPos.m_121882_(x, b, z)) == 9)
                add(out, 6, 1, x, z, b);
        }
    }

    /**
     * Drops operations outside this region's chunks, since the grid margin reaches into
     * neighbouring regions. Coordinates are stored relative to the chunk.
     */
    private void add(Long2ObjectOpenHashMap<IntArrayList> out, int kind, int arg, int x, int z, int y) {
        int cx = x >> 4, cz = z >> 4;
        if (Math.floorDiv(cx, REGION_CHUNKS) != rx || Math.floorDiv(cz, REGION_CHUNKS) != rz) return;
        out.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> new IntArrayList())
                .add(StreamPlan.encode(kind, arg, x & 15, z & 15, y));
    }

    /**
     * Terrain height, plus STRUCTURE_RISE on blocked nodes, plus under 0.9 of fixed noise that
     * breaks ties on flat ground.
     */
    private double relief(int i) {
        return ground[i] + (blocked[i] ? STRUCTURE_RISE : 0.0) + 0.9 * unit(mix(salt ^ i * 0x9e3779b97f4a7c15L));
    }

    private int height(int x, int z, int hint) {
        return macro.height(x, z, hint);
    }

    /**
     * Ground of the cell containing (x, z), clamped to the grid.
     */
    private double groundAt(double x, double z) {
        int gx = Math.max(0, Math.min(N - 1, (int) Math.floor((x - ox) / GRID)));
        int gz = Math.max(0, Math.min(N - 1, (int) Math.floor((z - oz) / GRID)));
        return ground[gz * N + gx];
    }

    private Holder<Biome> biome(int x, int y, int z) {
        return macro.biome(x, y, z);
    }

    /**
     * World block of the centre of node column gx.
     */
    private int cx(int gx) {
        return ox + gx * GRID + GRID / 2;
    }

    private int cz(int gz) {
        return oz + gz * GRID + GRID / 2;
    }

    /**
     * Channel width in blocks: 3 + 0.36·√acc, kept within 3 to 18. Example: acc 100 gives 6.6, and
     * 18 is reached near acc 1736.
     */
    static double width(double accumulation) {
        return Math.max(3.0, Math.min(18.0, 3.0 + 0.36 * Math.sqrt(accumulation)));
    }

    /**
     * SplitMix64 finalizer: a fixed bijective scramble of 64 bits that feeds all seeded noise
     * here.
     */
    static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return z ^ (z >>> 31);
    }

    /**
     * Scales the top 53 bits to a double in [0, 1).
     */
    static double unit(long h) {
        return (h >>> 11) * 0x1.0p-53;
    }

    /**
     * One-dimensional value noise: seeded values in [−1, 1] at integer t, eased with smoothstep.
     * Example: t = 2.5 gives u = 0.5, the mean of the values at 2 and 3.
     */
    static double wave(double t, long seed) {
        long i = (long) Math.floor(t);
        double f = t - i;
        double a = unit(mix(seed ^ i * 0x9e3779b97f4a7c15L)) * 2 - 1;
        double b = unit(mix(seed ^ (i + 1) * 0x9e3779b97f4a7c15L)) * 2 - 1;
        double u = f * f * (3 - 2 * f);
        return a + (b - a) * u;
    }

    /**
     * A stretch of stream from a tip or gate to a junction, lake, outlet or gate. After build it
     * holds n samples with position, width, bend, ground, water level and per-sample flags.
     */
    private static final class Chain {
        int id, tip;
        IntArrayList nodes;
        Chain into;
        int intoAt;
        int end, rankEnd, lakeStart = -1;
        StreamMacro.Gate in, out;
        boolean spring;
        long seed;
        int mouth;
        boolean done;
        int n;
        double bankK;
        double[] x, z, bend, g;
        float[] w;
        int[] y;
        boolean[] pool, plunge, frozen;

        /**
         * True for the first GATE_RUN samples of an inflow chain and the last GATE_RUN samples of
         * an outflow chain.
         */
        boolean gated(int s) {
            return in != null && s < GATE_RUN || out != null && s >= n - GATE_RUN;
        }

        /**
         * Smoothstep from fixed at f ≤ 0 to free at f ≥ 1.
         */
        private static double blend(double fixed, double free, double f) {
            double u = Math.max(0, Math.min(1, f));
            u = u * u * (3 - 2 * u);
            return fixed + (free - fixed) * u;
        }

        /**
         * Smooths the control points with three Chaikin passes, resamples them at one-block arc
         * length, and sets a width and meander offset for each sample.
         */
        void build(StreamPlanner p, List<double[]> pts, long seed) {
            this.seed = seed;
            for (int it = 0; it < 3; it++) pts = chaikin(pts);
            double total = 0;
            for (int i = 1; i < pts.size(); i++) total += dist(pts.get(i - 1), pts.get(i));
            // One sample per block of path length. Below 2 samples the arrays stay null and n
            // stays 0, so callers discard the chain.
            int count = (int) Math.floor(total) + 1;
            if (count < 2) return;
            x = new double[count];
            z = new double[count];
            bend = new double[count];
            w = new float[count];
            y = new int[count];
            pool = new boolean[count];
            plunge = new boolean[count];
            frozen = new boolean[count];
            double[] first = pts.get(0);
            double[] lastPt = pts.get(pts.size() - 1);
            double drop = Math.max(0, p.groundAt(first[0], first[1]) - p.groundAt(lastPt[0], lastPt[1]));
            // flat is 1 for an average drop of 0.02 per block or less and 0 from 0.12 up. Steep
            // chains meander half as far.
            double flat = Math.max(0, Math.min(1, 1 - (drop / Math.max(1, total) - 0.02) * 10));
            // Per-chain seeded scales for width, meander amplitude, meander wavelength and bank
            // slope.
            double wScale = 0.85 + 0.35 * unit(mix(seed ^ 1));
            double wiggle = 0.55 + 0.90 * unit(mix(seed ^ 2));
            double stretch = 0.80 + 0.45 * unit(mix(seed ^ 3));
            bankK = 0.60 + 0.45 * unit(mix(seed ^ 4));
            long seedA = mix(seed ^ 5), seedB = mix(seed ^ 6), seedW = mix(seed ^ 7);
            double startW = in != null ? in.width() : Double.NaN;
            double endW = out != null ? out.width() : Double.NaN;
            int seg = 1;
            double segStart = 0;
            for (int s = 0; s < count; s++) {
                double t = s;
                // Advances seg until sample t falls inside it. f is clamped, so samples past the
                // last segment's end stay on it.
                while (seg < pts.size() - 1 && segStart + dist(pts.get(seg - 1), pts.get(seg)) < t) {
                    segStart += dist(pts.get(seg - 1), pts.get(seg));
                    seg++;
                }
                double[] a = pts.get(seg - 1), b = pts.get(seg);
                double len = Math.max(1e-6, dist(a, b));
                double f = Math.min(1, Math.max(0, (t - segStart) / len));
                double px = a[0] + (b[0] - a[0]) * f;
                double pz = a[1] + (b[1] - a[1]) * f;
                double ac = a[2] + (b[2] - a[2]) * f;
                // Width follows the interpolated acc with ±22% seeded variation over about 37
                // blocks. Springs start at 40% and reach full width after 40 blocks, and gate
                // widths fade into the free width over 48 blocks.
                double width = StreamPlanner.width(ac) * wScale * (1 + 0.22 * wave(t / 37.0, seedW));
                if (spring) width *= Math.min(1, 0.4 + 0.6 * t / 40.0);
                if (!Double.isNaN(startW)) width = blend(startW, width, t / 48.0);
                if (!Double.isNaN(endW)) width = blend(endW, width, (total - t) / 48.0);
                double nx = -(b[1] - a[1]) / len, nz = (b[0] - a[0]) / len;
                // The meander offset runs along the segment normal, with wavelength (5w + 26) ×
                // stretch and amplitude capped at 12. It tapers to zero within 16 blocks of either
                // end, so endpoints stay on gates and joins. Example: width 6 and stretch 1 give a
                // wavelength of 56.
                double lambda = (5.0 * width + 26.0) * stretch;
                double amp = Math.min(12, 1.4 + 0.6 * width) * wiggle * (0.5 + 0.5 * flat);
                double taper = Math.min(1, Math.min(t, total - t) / 16.0);
                double off = amp * taper * (0.7 * wave(t / lambda, seedA) + 0.3 * wave(t / (lambda * 0.4), seedB));
                x[s] = px + nx * off;
                z[s] = pz + nz * off;
                w[s] = (float) Math.max(1.6, width);
            }
            n = count;
            // bend is the sine of the angle between the direction over the 6 samples before s and
            // the 6 after, divided by 7. Its sign gives the turn side.
            for (int s = 0; s < count; s++) {
                int a0 = Math.max(0, s - 6), a1 = Math.max(0, s - 1);
                int b0 = Math.min(count - 1, s + 1), b1 = Math.min(count - 1, s + 6);
                double ux = x[a1] - x[a0], uz = z[a1] - z[a0];
                double vx = x[b1] - x[b0], vz = z[b1] - z[b0];
                double lu = Math.sqrt(ux * ux + uz * uz), lv = Math.sqrt(vx * vx + vz * vz);
                double cr = lu < 1e-6 || lv < 1e-6 ? 0 : (ux * vz - uz * vx) / (lu * lv);
                bend[s] = cr / 7.0;
            }
        }

        /**
         * Corner cutting: the endpoints stay, and each segment yields its 1/4 and 3/4 points, acc
         * included, so n points become 2n. Example: three passes turn 4 points into 32.
         */
        private static List<double[]> chaikin(List<double[]> in) {
            List<double[]> out = new ArrayList<>();
            out.add(in.get(0));
            for (int i = 0; i < in.size() - 1; i++) {
                double[] a = in.get(i), b = in.get(i + 1);
                out.add(new double[]{a[0] * 0.75 + b[0] * 0.25, a[1] * 0.75 + b[1] * 0.25, a[2] * 0.75 + b[2] * 0.25});
                out.add(new double[]{a[0] * 0.25 + b[0] * 0.75, a[1] * 0.25 + b[1] * 0.75, a[2] * 0.25 + b[2] * 0.75});
            }
            out.add(in.get(in.size() - 1));
            return out;
        }

        /**
         * Planar distance between two points; acc is ignored.
         */
        private static double dist(double[] a, double[] b) {
            double dx = a[0] - b[0], dz = a[1] - b[1];
            return Math.sqrt(dx * dx + dz * dz);
        }
    }
}
