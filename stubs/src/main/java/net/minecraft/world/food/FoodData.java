// Stand-in for net.minecraft.world.food.FoodData: only what this project calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int m_38702_() {
        return foodLevel;
    }

    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float m_38722_() {
        return saturationLevel;
    }

    public void m_38717_(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    public float m_150380_() {
        return exhaustionLevel;
    }

    public void m_150378_(float exhaustionLevel) {
        this.exhaustionLevel = exhaustionLevel;
    }
    /** readAdditionalSaveData */
    public void m_38715_(net.minecraft.nbt.CompoundTag tag) {
        if (tag.m_128425_("foodLevel", 99)) {
            // Skips foodTickTimer, which the game also reads from the tag.
            m_38705_(tag.m_128451_("foodLevel"));
            m_38717_(tag.m_128457_("foodSaturationLevel"));
            m_150378_(tag.m_128457_("foodExhaustionLevel"));
        }
    }
}
