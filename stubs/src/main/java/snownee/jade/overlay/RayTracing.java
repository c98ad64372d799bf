// Stand-in for Jade's RayTracing: only what this project calls.
package snownee.jade.overlay;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;

public class RayTracing {
    public static Predicate<Entity> ENTITY_FILTER = entity -> true;
}