package com.wellevo.linggango.linggango_tweaks.appleskin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class FoodMathTest {

    @Test
    void saturationGainIsNutritionTimesModifierTimesTwo() {
        // 6 nutrition × 0.6 × 2 = 7.2.
        assertEquals(7.2f, FoodMath.saturationGain(6, 0.6f), 1e-5f);
        // Zero nutrition gives nothing whatever the modifier.
        assertEquals(0.0f, FoodMath.saturationGain(0, 1.2f));
    }

    @Test
    void healthFromFoodFollowsTheRegenRules() {
        // Below 18 hunger nothing heals.
        assertEquals(0.0f, FoodMath.healthFromFood(17, 20.0f, 0.0f));
        // 18 hunger, no saturation: one step heals 1 for 6 exhaustion, which costs a hunger point
        // (to 17) and ends the regen; at 19 hunger a second step fits.
        assertEquals(1.0f, FoodMath.healthFromFood(18, 0.0f, 0.0f));
        // At 19 hunger, the first step drops hunger to 18, which still allows a second step; that
        // one drops it to 17.
        assertEquals(2.0f, FoodMath.healthFromFood(19, 0.0f, 0.0f));
        // Full hunger with 6 saturation: one 1-health step uses the 6 saturation as exhaustion.
        float full = FoodMath.healthFromFood(20, 6.0f, 0.0f);
        assertEquals(true, full > FoodMath.healthFromFood(20, 0.0f, 0.0f));
        // Exhaustion already past 4 eats into saturation first, so less is healed.
        assertEquals(true, FoodMath.healthFromFood(20, 6.0f, 4.5f) < FoodMath.healthFromFood(20, 6.0f, 0.0f));
    }

    @Test
    void nearZeroSaturationEndsAsIfNoneWereLeft() {
        // Saturation 1.0000001 leaves 1.2e-7 after the first drain; once that step no longer moves
        // the exhaustion (near 2) the rest heals as with no saturation: 1/3 + about 1/6 + 2.
        float health = assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> FoodMath.healthFromFood(20, 1.0000001f, 3.0f));
        assertEquals(2.5f, health, 1e-3f);
    }

    @Test
    void regenerationHealsOncePerIntervalHalvedPerLevel() {
        // Amplifier 0 heals 2 over 100 ticks; each level halves the interval, so amplifier 1 heals
        // 4.
        assertEquals(2.0f, FoodMath.regenEffectHealth(0, 100));
        assertEquals(4.0f, FoodMath.regenEffectHealth(1, 100));
        // Very high amplifiers heal every tick, never faster.
        assertEquals(100.0f, FoodMath.regenEffectHealth(40, 100));
        // A negative tick count heals nothing.
        assertEquals(0.0f, FoodMath.regenEffectHealth(0, -5));
    }

    @Test
    void exhaustionUnderlayScalesToTheBarAndClamps() {
        assertEquals(0, FoodMath.exhaustionPixels(0.0f));
        // 20 pixels per exhaustion point: 2.0 gives 40. 9.0 would give 180, so it clamps to 81,
        // and a negative value clamps to 0.
        assertEquals(40, FoodMath.exhaustionPixels(2.0f));
        assertEquals(81, FoodMath.exhaustionPixels(9.0f));
        assertEquals(0, FoodMath.exhaustionPixels(-1.0f));
    }
}
