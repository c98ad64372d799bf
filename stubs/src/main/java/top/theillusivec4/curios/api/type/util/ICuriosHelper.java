// Stand-in for Curios' ICuriosHelper: only what this project calls.
package top.theillusivec4.curios.api.type.util;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosHelper {
    List<SlotResult> findCurios(LivingEntity livingEntity, String identifier);
}