// Stand-in for net.minecraft.core.Direction: only what this project calls.
package net.minecraft.core;

public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;
    @Override
    public String m_7912_() {
        return m_122433_();
    }


    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }


    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }


    public String m_122433_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }


    public Direction.Axis m_122434_() {
        return switch (this) {
            case DOWN, UP -> Axis.Y;
            case NORTH, SOUTH -> Axis.Z;
            default -> Axis.X;
        };
    }


    public float m_122435_() {
        return switch (this) {
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
    }


    public Vec3i m_122436_() {
        return new Vec3i(m_122429_(), m_122430_(), m_122431_());
    }


    public enum Plane implements Iterable<Direction>, java.util.function.Predicate<Direction> {
        HORIZONTAL,
        VERTICAL;

        private java.util.List<Direction> faces() {
            return this == HORIZONTAL ? java.util.List.of(NORTH, EAST, SOUTH, WEST) : java.util.List.of(UP, DOWN);
        }

        @Override
        public java.util.Iterator<Direction> iterator() {
            return faces().iterator();
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && faces().contains(direction);
        }
    }


    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

    }

    /** getAxisDirection */
    public AxisDirection m_122421_() {
        return m_122429_() + m_122430_() + m_122431_() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    /** fromAxisAndDirection */
    public static Direction m_122387_(Axis axis, AxisDirection dir) {
        boolean pos = dir == AxisDirection.POSITIVE;
        return switch (axis) {
            case X -> pos ? EAST : WEST;
            case Y -> pos ? UP : DOWN;
            case Z -> pos ? SOUTH : NORTH;
        };
    }

    public enum Axis {

        X,
        Y,
        Z;

        /** choose(x, y, z) */
        public int m_7863_(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public boolean m_122479_() {
            return this != Y;
        }
    }


    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public int m_122429_() {
        return this == EAST ? 1 : this == WEST ? -1 : 0;
    }

    public int m_122430_() {
        return this == UP ? 1 : this == DOWN ? -1 : 0;
    }

    public int m_122431_() {
        return this == SOUTH ? 1 : this == NORTH ? -1 : 0;
    }

    /** from3DDataValue */
    public static Direction m_122376_(int index) {
        Direction[] order = {DOWN, UP, NORTH, SOUTH, WEST, EAST};
        return order[Math.abs(index % order.length)];
    }
    /** getRandom */
    public static Direction m_235672_(net.minecraft.util.RandomSource random) {
        return values()[random.m_188503_(values().length)];
    }

    /** get3DDataValue */
    public int m_122411_() {
        return ordinal();
    }

    /** rotate: the direction the matrix turns this one into */
    public static Direction m_252919_(org.joml.Matrix4f matrix, Direction direction) {
        org.joml.Vector4f v = matrix.transform(new org.joml.Vector4f(direction.m_122429_(), direction.m_122430_(), direction.m_122431_(), 0.0F));
        Direction best = direction;
        // Starting at -Float.MAX_VALUE, a vector the matrix maps to zero gives DOWN, the first
        // value; Minecraft's nearest-direction search starts from NORTH and a tiny positive bound,
        // so there it gives NORTH.
        float bestDot = -Float.MAX_VALUE;
        for (Direction d : values()) {
            float dot = v.x * d.m_122429_() + v.y * d.m_122430_() + v.z * d.m_122431_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }
}
