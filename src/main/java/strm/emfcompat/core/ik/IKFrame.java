package strm.emfcompat.core.ik;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** The transform basis for one render call, relative to the camera. */
public record IKFrame(Matrix4f modelToWorld, Matrix4f worldToModel, Vec3 camera) {

    private static final float PIXELS = 16f;

    /** Capture from a model matrix, keeping its inverse alongside. */
    public static IKFrame capture(Matrix4f pose, Vec3 camera) {
        // Copied so later changes to the caller's pose do not move this frame.
        Matrix4f world = new Matrix4f(pose);
        return new IKFrame(world, new Matrix4f(world).invert(), camera);
    }

    /** World point into model space in pixels, relative to a joint; 16 px = one block. */
    public Vector3f relativeToJoint(Vec3 world, Vector3f joint) {
        // Positions are taken relative to the camera first, since the pose is camera-relative.
        Vector3f local = worldToModel.transformPosition(
                (float) (world.f_82479_ - camera.f_82479_), (float) (world.f_82480_ - camera.f_82480_),
                (float) (world.f_82481_ - camera.f_82481_),
                new Vector3f());
        // Example: a point half a block along model x is 8 px, then the joint offset is taken off.
        return local.mul(PIXELS).sub(joint);
    }

    /** A joint's local position back in world space. */
    public Vec3 jointWorld(Vector3f joint) {
        Matrix4f m = modelToWorld;
        // The reverse of relativeToJoint: pixels back to blocks, e.g. 8 px gives 0.5.
        float x = joint.x / PIXELS, y = joint.y / PIXELS, z = joint.z / PIXELS;
        return new Vec3(
                camera.f_82479_ + (m.m00() * x + (m.m10() * y + (m.m20() * z + m.m30()))),
                camera.f_82480_ + (m.m01() * x + (m.m11() * y + (m.m21() * z + m.m31()))),
                camera.f_82481_ + (m.m02() * x + (m.m12() * y + (m.m22() * z + m.m32()))));
    }
}
