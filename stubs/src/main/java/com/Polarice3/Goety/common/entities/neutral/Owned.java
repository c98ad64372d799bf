// Stand-in for com.Polarice3.Goety.common.entities.neutral.Owned: only what this project calls.
package com.Polarice3.Goety.common.entities.neutral;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class Owned extends net.minecraft.world.entity.PathfinderMob implements com.Polarice3.Goety.api.entities.IOwned {

    protected Owned(EntityType<? extends Owned> type, Level level) {
        super(type, level);
    }

    private LivingEntity trueOwner;
    @Override
    public LivingEntity getTrueOwner() {
        return trueOwner;
    }
}
