// Stand-in for Curios' SlotContext: only what this project calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
    public String getIdentifier() {
        return identifier;
    }

    public int getIndex() {
        return index;
    }

    public LivingEntity getWearer() {
        return entity;
    }
}