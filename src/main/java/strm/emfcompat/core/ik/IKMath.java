package strm.emfcompat.core.ik;

/** Small angle math for the IK code. */
public final class IKMath {

    private static final double TWO_PI = Math.PI * 2.0;

    private IKMath() {
    }

    /** Wrap an angle into (-PI, PI]. */
    public static float wrap(float angle) {
        double wrapped = (angle + Math.PI) % TWO_PI;
        // Java's % keeps the sign of the dividend, so negatives are shifted up; zero also moves to
        // TWO_PI so the result is PI, not -PI.
        if (wrapped <= 0.0) {
            wrapped += TWO_PI;
        }
        return (float) (wrapped - Math.PI);
    }
}
