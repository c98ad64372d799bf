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


    public enum Axis {
        X,
        Y,
        Z;

        public boolean m_122478_() {
            return this == Y;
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
}