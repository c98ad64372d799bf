/*
 * Checks Status.build and Status.fill for one mob in a CombatWorld. Elemental hits add to a meter
 * per element, and fill reads that meter as a fraction of the threshold. The meter holds after the
 * last hit, then drains. A physical kind or a zero amount adds nothing.
 */
package com.wellevo.linggango.linggango_tweaks.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Elemental buildup toward a burst (threshold 100, buildup 1.0): fills, holds for 60 ticks, then drains. */
class StatusBuildupTest {
    private static final EntityType<LivingEntity> MOB = new EntityType<>("minecraft:zombie", LivingEntity::new);

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void elementalHitsFillTheMeterWhichHoldsThenDecays() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        LivingEntity target = new LivingEntity(MOB, world);

        Status.build(player, target, DamageKind.FIRE, 30f);
        // 30 reads 0.30, and a further 20 adds up to 0.50.
        assertEquals(0.30f, Status.fill(target, DamageKind.FIRE), 1e-6);
        Status.build(player, target, DamageKind.FIRE, 20f);
        assertEquals(0.50f, Status.fill(target, DamageKind.FIRE), 1e-6);

        // Only world.time is advanced, so fill works out the hold and the drain from the clock
        // without any ticks being run.
        world.time += 60;
        assertEquals(0.50f, Status.fill(target, DamageKind.FIRE), 1e-6, "held through the delay");
        world.time += 40;
        // After the 60-tick hold, 40 more ticks at 0.0075 per tick drain 0.30, leaving about 0.20.
        assertEquals(0.50f - 40 * 0.0075f, Status.fill(target, DamageKind.FIRE), 1e-3, "then drains");
    }

    @Test
    void physicalOrEmptyHitsBuildNothing() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        LivingEntity target = new LivingEntity(MOB, world);

        // SLASH is a physical kind and this FROST hit has an amount of 0, so both meters stay at
        // 0.
        Status.build(player, target, DamageKind.SLASH, 50f);
        Status.build(player, target, DamageKind.FROST, 0f);

        assertEquals(0f, Status.fill(target, DamageKind.SLASH));
        assertEquals(0f, Status.fill(target, DamageKind.FROST));
    }
}
