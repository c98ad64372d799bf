/*
 * Checks the mitigation floor. A hurt event records the hit before armour. When the hit has an
 * attacker, the later damage event is raised back to a share of that raw amount.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

class DamageFloorTest {

    @Test
    void armourCannotTakeAHitFromAnAttackerBelowTheFloor() {
        ServerPlayer player = Tweaks.player();
        DamageSource hit = new DamageSource(null, new ServerPlayer(null, player.m_9236_()));
        // This must come before the damage event: the 1.0 expected below is 10% of this 10, a
        // value the damage event itself does not carry.
        TestMod.post(new LivingHurtEvent(player, hit, 10.0F));
        // Armour took the 10 down to 0.2; the default floor is 10% of the raw hit.
        assertEquals(1.0F, TestMod.post(new LivingDamageEvent(player, hit, 0.2F)).getAmount(), 1e-5);
    }

    @Test
    void hitsWithoutAnAttackerKeepTheirAmount() {
        ServerPlayer player = Tweaks.player();
        DamageSource fall = new DamageSource(null, null, null);
        TestMod.post(new LivingHurtEvent(player, fall, 10.0F));
        assertEquals(0.2F, TestMod.post(new LivingDamageEvent(player, fall, 0.2F)).getAmount(), 1e-5);
    }

    @Test
    void floorNeverExceedsWhatEnteredAndIgnoresNegatedHits() {
        assertEquals(2.0F, MitigationFloor.floored(10, 10, 1, 1, 0.3F, 0), 1e-5);
        assertEquals(0.5F, MitigationFloor.floored(10, 0.5F, 0.1F, 0, 0.3F, 0), 1e-5);
        assertEquals(0.0F, MitigationFloor.floored(10, 10, 0, 0, 0.3F, 0), 1e-5);
        // In the second case the expected 0.5 equals the second argument passed in, so the floor
        // does not lift the result above that value.
        assertEquals(2.0F, MitigationFloor.floored(100, 100, 1, 0, 0.5F, 2), 1e-5);
    }
}
