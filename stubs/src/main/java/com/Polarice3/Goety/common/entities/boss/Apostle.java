// Stand-in for com.Polarice3.Goety.common.entities.boss.Apostle: only what this project calls.
package com.Polarice3.Goety.common.entities.boss;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class Apostle extends net.minecraft.world.entity.monster.SpellcasterIllager {
    private boolean secondPhase;
    private int titleNumber;
    public boolean isSecondPhase() {
        return secondPhase;
    }
    public boolean isSettingUpSecond() {
        return false;
    }
    public int getTitleNumber() {
        return titleNumber;
    }

    protected Apostle(EntityType<? extends Apostle> type, Level level) {
        super(type, level);
    }

    public boolean isInNether() {
        return m_9236_().m_46472_() == net.minecraft.world.level.Level.f_46429_;
    }
}
