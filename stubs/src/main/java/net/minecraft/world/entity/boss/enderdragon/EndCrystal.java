// Stand-in for net.minecraft.world.entity.boss.enderdragon.EndCrystal: only what this project calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
    }
}
