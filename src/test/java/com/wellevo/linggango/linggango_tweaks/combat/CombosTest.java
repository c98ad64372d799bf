/*
 * Builds fire and then frost on one mob to set off Shatter. It checks the damage applied on the
 * server tick and the lockout that follows. CombatWorld supplies the player and the time counter
 * that the status code reads.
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
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two elements each half full set off their combo (fire + frost: Shatter), which drains both and locks the target. */
class CombosTest {
    private static final EntityType<LivingEntity> MOB = new EntityType<>("minecraft:zombie", LivingEntity::new);

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void fireAndFrostShatterThenTheTargetIsLockedOut() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        LivingEntity target = new LivingEntity(MOB, world);
        float health = target.m_21223_();

        // 60 against the threshold of 100 gives a fire fill of 0.6.
        Status.build(player, target, DamageKind.FIRE, 60f);
        assertEquals(0.6f, Status.fill(target, DamageKind.FIRE), 1e-6, "one element alone is no combo");
        // The frost hit brings a second element to half, and the combo fires at once inside build.
        Status.build(player, target, DamageKind.FROST, 60f);

        assertEquals(0f, Status.fill(target, DamageKind.FIRE), "shatter drains both meters");
        assertEquals(0f, Status.fill(target, DamageKind.FROST));
        // Damage is applied only when the END-phase server tick is processed, not during build.
        Status.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, null));
        // Health drops by 0.14 times m_21233_, so a mob with 20 max health would lose 2.8.
        assertEquals(health - target.m_21233_() * 0.14f, target.m_21223_(), 1e-4,
                "shatter's hit lands at the end of the tick: 14% of max health");

        // Ten ticks later the same two hits leave frost at 0.6, because no second Shatter fires
        // while the lockout lasts.
        world.time += 10;
        Status.build(player, target, DamageKind.FIRE, 60f);
        Status.build(player, target, DamageKind.FROST, 60f);
        assertEquals(0.6f, Status.fill(target, DamageKind.FROST), 1e-6, "locked out: the meters keep building");
    }
}
