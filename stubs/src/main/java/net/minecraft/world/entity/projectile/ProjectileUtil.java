// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil: only what this project calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** getEntityHitResult: the nearest entity the segment passes through, or null. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
            double maxDistanceSqr) {
        // Always null here; the real search finds entities.
        return null;
    }
}
