// Stand-in for com.Polarice3.Goety.api.entities.IOwned: only what this project calls.
package com.Polarice3.Goety.api.entities;
import net.minecraft.world.entity.LivingEntity;

public interface IOwned {
    default void setTrueOwner(LivingEntity owner) {}
    default void setLimitedLife(int life) {}

    default LivingEntity getTrueOwner() {
        return null;
    }

    default java.util.UUID getOwnerId() {
        return getTrueOwner() == null ? null : getTrueOwner().m_20148_();
    }
}
