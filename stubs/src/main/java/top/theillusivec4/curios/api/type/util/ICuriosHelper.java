// Stand-in for Curios' ICuriosHelper: only what this project calls.
package top.theillusivec4.curios.api.type.util;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import top.theillusivec4.curios.api.SlotResult;

/**
 * findCurios always gives an empty list, unlike Curios, which searches that slot type; the other
 * lookups go through CuriosApi.getCuriosInventory.
 */
public interface ICuriosHelper {
    default List<SlotResult> findCurios(LivingEntity livingEntity, String identifier) {
        return List.of();
    }

    default java.util.Optional<SlotResult> findFirstCurio(LivingEntity livingEntity, java.util.function.Predicate<net.minecraft.world.item.ItemStack> filter) {
        return top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(livingEntity).map(h -> h.findFirstCurio(filter)).orElse(java.util.Optional.empty());
    }

    default net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandlerModifiable> getEquippedCurios(LivingEntity livingEntity) {
        return top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(livingEntity).map(h -> h.getEquippedCurios());
    }
}
