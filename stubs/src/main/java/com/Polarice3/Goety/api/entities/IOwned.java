// Stand-in for com.Polarice3.Goety.api.entities.IOwned: only what this project calls.
package com.Polarice3.Goety.api.entities;
import net.minecraft.world.entity.LivingEntity;

public interface IOwned {

    default LivingEntity getTrueOwner() {
        return null;
    }
}
