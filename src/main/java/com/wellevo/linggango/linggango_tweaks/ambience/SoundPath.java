package com.wellevo.linggango.linggango_tweaks.ambience;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Finds a route for sound through passable blocks between a source and the listener's ear, and
 * answers with the direction from the ear toward the farthest waypoint on that route that is in
 * clear line of the ear.
 */
@OnlyIn(Dist.CLIENT)
final class SoundPath {
  /** No redirection: the sound stays on its source. */
  static final Vec3 STRAIGHT = new Vec3(0, 0, 0);

  /**
   * Not read in this class; it is package-visible for other classes.
   */
  static final float MIN_OCCLUSION = 1.0f;
  static final double MIN_DISTANCE = 2.0;
  static final double MAX_DISTANCE = 32.0;

  private static final float PASSABLE = 0.4f;
  /**
   * Blocks of slack around the box spanned by source and ear, so a route can bend around
   * obstacles.
   */
  private static final int MARGIN = 6;
  /**
   * The grid is 48 per axis, and coordinates pack into 6 bits each (0 to 63). SPAN must stay at 64
   * or less.
   */
  private static final int SPAN = 48;
  private static final int MAX_EXPANSIONS = 2000;

  // Expansions shared by every search in one tick.
  private static final int TICK_BUDGET = 4000;
  private static final int CACHE_TICKS = 20;
  private static final int[] DX = {1, -1, 0, 0, 0, 0};
  private static final int[] DY = {0, 0, 1, -1, 0, 0};
  private static final int[] DZ = {0, 0, 0, 0, 1, -1};
  /**
   * A cell counts as visited only when its stamp equals the current search's stamp, so the arrays
   * are never cleared between searches.
   */
  private static final int[] STAMP = new int[SPAN * SPAN * SPAN];
  /**
   * Holds the direction index, 0 to 5, that led into each cell, or -1 for the start cell.
   */
  private static final byte[] PARENT = new byte[SPAN * SPAN * SPAN];

  private static final Long2ObjectOpenHashMap<Route> ROUTES = new Long2ObjectOpenHashMap<>();
  private static final BlockPos.MutableBlockPos CURSOR = new BlockPos.MutableBlockPos();
  private static final VoxelRay RAY = new VoxelRay();

  // The two search queues, swapped as they empty.
  private static int[] current = new int[12006];
  private static int[] next = new int[12006];
  private static int stamp;
  private static int budget;

  private record Route(long ear, int tick, Vec3 direction) {}

  private SoundPath() {}

  /**
   * Refills the budget every tick. Every 64th tick, routes 20 or more ticks old are dropped so the
   * map stays small.
   */
  static void tick(int ticks) {
    budget = TICK_BUDGET;

    if ((ticks & 63) == 0 && !ROUTES.isEmpty()) {
      ROUTES.values().removeIf(route -> ticks - route.tick >= CACHE_TICKS);
    }
  }

  /**
   * The direction from {@code ear} toward the route to {@code (sx, sy, sz)}, or {@link #STRAIGHT}
   * when no route is found.
   *
   * <p>Null once this tick's search budget is spent.
   */
  @Nullable
  static Vec3 route(
      ClientLevel level, Vec3 ear, boolean earInFluid, double sx, double sy, double sz, int ticks) {
    int startX = Mth.m_14107_(sx), startY = Mth.m_14107_(sy), startZ = Mth.m_14107_(sz);
    int endX = Mth.m_14107_(ear.f_82479_), endY = Mth.m_14107_(ear.f_82480_), endZ = Mth.m_14107_(ear.f_82481_);
    // Routes are cached per source block only, and the ear is checked separately against the
    // stored ear.
    long pair = BlockPos.m_121882_(startX, startY, startZ);
    long earKey = BlockPos.m_121882_(endX, endY, endZ);

    Route cached = ROUTES.get(pair);
    // A cached route is reused while it is under 20 ticks old and the ear has moved at most one
    // block on each axis.
    if (cached != null
        && ticks - cached.tick < CACHE_TICKS
        && Math.abs(BlockPos.m_121983_(cached.ear) - endX) <= 1
        && Math.abs(BlockPos.m_122008_(cached.ear) - endY) <= 1
        && Math.abs(BlockPos.m_122015_(cached.ear) - endZ) <= 1) {
      return cached.direction;
    }

    // Not enough budget left for a full search this tick.
    if (budget < MAX_EXPANSIONS) {
      return null;
    }

    Vec3 direction = search(level, ear, earInFluid, startX, startY, startZ, endX, endY, endZ);
    // A STRAIGHT result is cached too, so a failed search is not repeated for 20 ticks.
    ROUTES.put(pair, new Route(earKey, ticks, direction));
    return direction;
  }

  private static Vec3 search(
      ClientLevel level, Vec3 ear, boolean earInFluid, int sx, int sy, int sz, int ex, int ey, int ez) {
    // Re-based to (0,0,0) so every position in the queue packs into a single small integer.
    int minX = Math.min(sx, ex) - MARGIN, minY = Math.min(sy, ey) - MARGIN, minZ = Math.min(sz, ez) - MARGIN;
    // Example: source and ear 10 blocks apart on x give a size of 10 + 12 + 1 = 23. A gap above 35
    // blocks on any axis exceeds SPAN.
    int dim = Math.abs(sx - ex) + MARGIN * 2 + 1;
    int dimY = Math.abs(sy - ey) + MARGIN * 2 + 1;
    int dimZ = Math.abs(sz - ez) + MARGIN * 2 + 1;

    // Too far apart for the search grid.
    if (dim > SPAN || dimY > SPAN || dimZ > SPAN) {
      return STRAIGHT;
    }

    // When the stamp wraps to zero, stale marks could match, so every mark is cleared and the
    // count restarts at 1.
    if (++stamp == 0) {
      Arrays.fill(STAMP, 0);
      stamp = 1;
    }

    int gx = ex - minX, gy = ey - minY, gz = ez - minZ;
    int qx = sx - minX, qy = sy - minY, qz = sz - minZ;

    int startIndex = (qx * SPAN + qy) * SPAN + qz;
    STAMP[startIndex] = stamp;
    PARENT[startIndex] = -1;

    int[] openQ = current, nextQ = next;
    int openCount = 0, nextCount = 0;
    // Packs the position as x in bits 12 to 17, y in bits 6 to 11 and z in bits 0 to 5.
    openQ[openCount++] = (qx << 12) | (qy << 6) | qz;
    int expansions = 0;

    try {
      while (true) {
        if (openCount == 0) {
          if (nextCount == 0) {
            return STRAIGHT;
          }

          int[] swap = openQ;
          openQ = nextQ;
          nextQ = swap;
          openCount = nextCount;
          nextCount = 0;
        }

        // Taken last-in first-out, so the search pushes deep toward the ear, like a greedy
        // depth-first search.
        int index = openQ[--openCount];
        qx = index >>> 12;
        qy = (index >>> 6) & 63;
        qz = index & 63;

        if (qx == gx && qy == gy && qz == gz) {
          return pull(level, ear, earInFluid, minX, minY, minZ, gx, gy, gz);
        }

        // Reaching the goal is checked before the cap, so a goal dequeued on the last allowed
        // expansion still counts.
        if (++expansions > MAX_EXPANSIONS) {
          return STRAIGHT;
        }

        int here = Math.abs(qx - gx) + Math.abs(qy - gy) + Math.abs(qz - gz);

        for (int d = 0; d < 6; d++) {
          int px = qx + DX[d], py = qy + DY[d], pz = qz + DZ[d];

          if (px < 0 || py < 0 || pz < 0 || px >= dim || py >= dimY || pz >= dimZ) {
            continue;
          }

          int neighbour = (px * SPAN + py) * SPAN + pz;
          if (STAMP[neighbour] == stamp) {
            continue;
          }

          // A cell is marked even when it is impassable, so each block is tested at most once per
          // search.
          STAMP[neighbour] = stamp;

          // The ear's own block is always accepted as the goal.
          boolean goal = px == gx && py == gy && pz == gz;
          if (!goal && !passable(level, CURSOR.m_122178_(minX + px, minY + py, minZ + pz), earInFluid)) {
            continue;
          }

          PARENT[neighbour] = (byte) d;
          int encoded = (px << 12) | (py << 6) | pz;

          // Steps toward the ear are taken first, the rest wait in the second queue.
          int toward = Math.abs(px - gx) + Math.abs(py - gy) + Math.abs(pz - gz);
          if (toward < here) {
            openQ[openCount++] = encoded;
          } else {
            nextQ[nextCount++] = encoded;
          }
        }
      }
    } finally {
      // The swapped arrays are written back so the two static buffers stay distinct. The spent
      // expansions are charged even on early returns.
      current = openQ;
      next = nextQ;
      budget -= expansions;
    }
  }

  /**
   * Walks the parent chain back from the ear and returns the direction to the farthest waypoint
   * that still has a clear line to the ear, or {@link #STRAIGHT} if there is none.
   */
  private static Vec3 pull(
      ClientLevel level,
      Vec3 ear,
      boolean earInFluid,
      int minX,
      int minY,
      int minZ,
      int gx,
      int gy,
      int gz) {
    int cx = gx, cy = gy, cz = gz;
    // MIN_VALUE marks that no waypoint has been accepted yet.
    int wx = Integer.MIN_VALUE, wy = 0, wz = 0;

    while (true) {
      int d = PARENT[(cx * SPAN + cy) * SPAN + cz];

      // The ear is in the source's own block.
      if (d < 0) {
        return STRAIGHT;
      }

      cx -= DX[d];
      cy -= DY[d];
      cz -= DZ[d];

      // The walk stops before the start cell or at the first cell without a clear line to the ear.
      // The last accepted cell is the farthest visible one.
      if (PARENT[(cx * SPAN + cy) * SPAN + cz] < 0
          || !clear(level, ear, earInFluid, minX + cx + 0.5, minY + cy + 0.5, minZ + cz + 0.5)) {
        break;
      }

      wx = cx;
      wy = cy;
      wz = cz;
    }

    if (wx == Integer.MIN_VALUE) {
      return STRAIGHT;
    }

    double x = minX + wx + 0.5 - ear.f_82479_;
    double y = minY + wy + 0.5 - ear.f_82480_;
    double z = minZ + wz + 0.5 - ear.f_82481_;
    double length = Math.sqrt(x * x + y * y + z * z);

    // The result is a unit vector, with no distance.
    return length < 0.001 ? STRAIGHT : new Vec3(x / length, y / length, z / length);
  }

  private static boolean clear(
      ClientLevel level, Vec3 ear, boolean earInFluid, double x, double y, double z) {
    double dx = x - ear.f_82479_, dy = y - ear.f_82480_, dz = z - ear.f_82481_;
    double length = Math.sqrt(dx * dx + dy * dy + dz * dz);

    // A point at the ear itself is trivially in line.
    if (length < 1.0e-4) {
      return true;
    }

    // Reaching the end block counts as clear, whatever that block is.
    int endX = Mth.m_14107_(x), endY = Mth.m_14107_(y), endZ = Mth.m_14107_(z);
    RAY.begin(ear.f_82479_, ear.f_82480_, ear.f_82481_, dx / length, dy / length, dz / length, length);

    while (RAY.next()) {
      if (RAY.x == endX && RAY.y == endY && RAY.z == endZ) {
        return true;
      }

      if (!passable(level, CURSOR.m_122178_(RAY.x, RAY.y, RAY.z), earInFluid)) {
        return false;
      }
    }

    return true;
  }

  private static boolean passable(ClientLevel level, BlockPos pos, boolean earInFluid) {
    return Acoustics.blockOcclusion(level, pos, BlockCursor.get(level, pos), earInFluid) < PASSABLE;
  }
}
