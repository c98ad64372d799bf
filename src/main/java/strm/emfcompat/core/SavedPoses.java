package strm.emfcompat.core;

import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * Pose snapshots kept for the arms and for other named parts.
 */
public record SavedPoses(@Nullable PoseSnapshot leftArm,
                         @Nullable PoseSnapshot rightArm,
                         @Nullable Map<String, PoseSnapshot> parts) {
}
