// Stand-in for Jade's JadeRayTraceCallback: only what this project calls.
package snownee.jade.api.callback;

import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.Accessor;

public interface JadeRayTraceCallback {
    @Nullable
    Accessor<?> onRayTrace(HitResult hitResult, @Nullable Accessor<?> accessor, @Nullable Accessor<?> originalAccessor);
}