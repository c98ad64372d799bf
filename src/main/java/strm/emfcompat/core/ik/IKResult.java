package strm.emfcompat.core.ik;

/** A solved bend: the angle on each axis plus the reach. */
public record IKResult(float x, float y, float reach) {
}
