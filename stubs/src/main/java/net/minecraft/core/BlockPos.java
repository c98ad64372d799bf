// Stand-in for net.minecraft.core.BlockPos: only what this project calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    /** below(n) */
    public BlockPos m_6625_(int distance) { return m_7918_(0, -distance, 0); }
    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    /** getX(long) */
    public static int m_121983_(long packed) {
        return (int) (packed << 0 >> 38);
    }
    /** getY(long) */
    public static int m_122008_(long packed) {
        return (int) (packed << 52 >> 52);
    }
    /** getZ(long) */
    public static int m_122015_(long packed) {
        return (int) (packed << 26 >> 38);
    }
    /** withinManhattan: the positions within the box around the centre, nearest first by Manhattan distance. */
    public static Iterable<BlockPos> m_121925_(BlockPos center, int rx, int ry, int rz) {
        // Every position is a separate BlockPos in a list built up front; Minecraft's
        // withinManhattan yields one reused MutableBlockPos, so code that stores positions without
        // m_7949_ works here but not in the game.
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        for (int x = -rx; x <= rx; x++) for (int y = -ry; y <= ry; y++) for (int z = -rz; z <= rz; z++)
            out.add(new BlockPos(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z));
        out.sort(java.util.Comparator.comparingInt(p -> Math.abs(p.m_123341_() - center.m_123341_()) + Math.abs(p.m_123342_() - center.m_123342_()) + Math.abs(p.m_123343_() - center.m_123343_())));
        return out;
    }
    public BlockPos m_6630_(int distance) { return m_7918_(0, distance, 0); }
    /** atY */
    public BlockPos m_175288_(int y) { return new BlockPos(m_123341_(), y, m_123343_()); }
    /** offset(Vec3i) */
    public BlockPos m_121955_(Vec3i offset) { return m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()); }
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /**
     * Fresh BlockPos objects here; Minecraft's betweenClosed reuses one MutableBlockPos for every
     * step, so a kept element must be copied with m_7949_ there.
     */
    public static Iterable<BlockPos> m_121976_(int x1, int y1, int z1, int x2, int y2, int z2) { java.util.List<BlockPos> out = new java.util.ArrayList<>(); for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) out.add(new BlockPos(x, y, z)); return out; }

    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }


    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos m_121945_(Direction direction) {
        return new BlockPos(m_123341_() + direction.m_122429_(), m_123342_() + direction.m_122430_(), m_123343_() + direction.m_122431_());
    }

    public long m_121878_() {
        return ((long) (m_123341_() & 0x3FFFFFF) << 38) | ((long) (m_123343_() & 0x3FFFFFF) << 12) | (m_123342_() & 0xFFF);
    }

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos m_274446_(Position position) {
        return new BlockPos((int) Math.floor(position.m_7096_()), (int) Math.floor(position.m_7098_()), (int) Math.floor(position.m_7094_()));
    }

    /**
     * Same as m_121976_: new objects here, one reused MutableBlockPos in Minecraft's
     * betweenClosed.
     */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        List<BlockPos> out = new ArrayList<>();
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++)
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++)
                    out.add(new BlockPos(x, y, z));
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        /** set(pos) */
        public MutableBlockPos m_122190_(Vec3i pos) {
            return m_122178_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }
        /** setY */
        public MutableBlockPos m_142448_(int y) {
            return m_122178_(m_123341_(), y, m_123343_());
        }
        /** move(direction) */
        public MutableBlockPos m_122173_(Direction direction) {
            return m_122184_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
        }
        /** set, plain name */
        public MutableBlockPos set(int x, int y, int z) {
            return m_122178_(x, y, z);
        }

        /** set(x, y, z) from doubles */
        public MutableBlockPos m_122169_(double x, double y, double z) {
            return m_122178_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** setWithOffset */
        public MutableBlockPos m_122159_(Vec3i pos, Direction direction) {
            return m_122178_(pos.m_123341_() + direction.m_122429_(), pos.m_123342_() + direction.m_122430_(), pos.m_123343_() + direction.m_122431_());
        }

        /** move(dx, dy, dz) */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            return m_122178_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        /** immutable */
        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }

        /** immutable, plain name */
        public BlockPos immutable() {
            return m_7949_();
        }

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            setXYZ(x, y, z);
            return this;
        }
    }

    /**
     * Streams distinct BlockPos objects; Minecraft's betweenClosedStream streams one
     * MutableBlockPos that changes as it advances.
     */
    public static java.util.stream.Stream<BlockPos> m_121886_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++)
                    out.add(new BlockPos(x, y, z));
        return out.stream();
    }

    public BlockPos m_7949_() {
        return this;
    }

    /** above, plain name */
    public BlockPos above() {
        return m_7494_();
    }
    /** relative, plain name */
    public BlockPos relative(Direction direction) {
        return m_121945_(direction);
    }
    /** below, plain name */
    public BlockPos below() {
        return m_7495_();
    }
    /** getX, plain name */
    public int getX() {
        return m_123341_();
    }
    /** getY, plain name */
    public int getY() {
        return m_123342_();
    }
    /** getZ, plain name */
    public int getZ() {
        return m_123343_();
    }
    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    /** mutable */
    public BlockPos.MutableBlockPos m_122032_() {
        return new BlockPos.MutableBlockPos().m_122178_(m_123341_(), m_123342_(), m_123343_());
    }

    /** relative(direction, distance) */
    public BlockPos m_5484_(Direction direction, int distance) {
        return new BlockPos(m_123341_() + direction.m_122429_() * distance, m_123342_() + direction.m_122430_() * distance, m_123343_() + direction.m_122431_() * distance);
    }
    /** containing, plain name */
    public static BlockPos containing(Position position) {
        return m_274446_(position);
    }
    /** of(packed) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
    }

    /** offset(packed, dx, dy, dz) */
    public static long m_121910_(long packed, int dx, int dy, int dz) {
        return m_121882_(m_121983_(packed) + dx, m_122008_(packed) + dy, m_122015_(packed) + dz);
    }
}
