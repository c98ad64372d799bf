// Stand-in for com.Polarice3.Goety.common.entities.hostile.servants.ObsidianMonolith: only what this project calls.
package com.Polarice3.Goety.common.entities.hostile.servants;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class ObsidianMonolith extends com.Polarice3.Goety.common.entities.neutral.Owned {

    protected ObsidianMonolith(EntityType<? extends ObsidianMonolith> type, Level level) {
        super(type, level);
    }
}
