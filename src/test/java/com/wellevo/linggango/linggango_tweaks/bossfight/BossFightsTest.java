/*
 * Drives a boss fight defined in JSON through BossFightDefs and server tick events on a TestWorld.
 * Before the tests run, the mod loads, two entity types are registered under the p4boss namespace,
 * and one fight definition is applied. The test lets the boss join the world, then ticks the
 * server. It checks that the adds spawn only on the 200th tick and only once, that they carry the
 * lt_boss_add tag, and that their drops are cancelled.
 */
package com.wellevo.linggango.linggango_tweaks.bossfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BossFightsTest {
    /**
     * Both types build EnderMan instances. Their ids match the entries the fight definition refers
     * to.
     */
    static final EntityType<EnderMan> BOSS = new EntityType<>("p4boss:boss", EnderMan::new);
    static final EntityType<EnderMan> MINION = new EntityType<>("p4boss:minion", EnderMan::new);

    @BeforeAll
    static void start() {
        TestMod.start();
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4boss", "boss"), BOSS);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4boss", "minion"), MINION);
        // The entity list also names p4boss:nobody, which is never registered, and loading still
        // succeeds. The phases are written 0.25 then 0.5, yet the stored definition lists the 0.5
        // phase first.
        BossFightDefs.INSTANCE.apply(Map.of(new ResourceLocation("p4boss", "fight"), JsonParser.parseString(
                "{\"entities\":[\"p4boss:boss\",\"p4boss:nobody\"],\"phases\":[{\"below\":0.25,\"enrage\":0.3},"
                        + "{\"below\":0.5,\"adds\":[{\"entity\":\"p4boss:minion\",\"count\":2}]}]}")), null, null);
    }

    /**
     * Each pass posts one END-phase server tick for the world's server, with a supplier that
     * always returns true.
     */
    private static void ticks(TestWorld world, int n) {
        for (int i = 0; i < n; i++)
            TestMod.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, world.m_7654_()));
    }

    @Test
    void healthPhaseSummonsAddsOnceAfterTheGracePeriod() {
        TestWorld world = TestWorld.create();
        EnderMan boss = new EnderMan(BOSS, world);
        boss.m_21153_(8f);
        TestMod.post(new EntityJoinLevelEvent(boss, world, false));

        // After 199 ticks nothing has spawned. The 200th tick after joining is the first one that
        // summons.
        ticks(world, 199);
        assertEquals(0, world.added.size());
        ticks(world, 1);
        // 40% health passes the 50% phase only; the 25% enrage phase waits.
        assertEquals(2, world.added.size());
        // Forty more ticks bring no second wave, because a phase summons its adds only once.
        ticks(world, 40);
        assertEquals(2, world.added.size());
        for (Entity add : world.added) {
            assertTrue(add.getTags().contains("lt_boss_add"));
            // Posting drops for a tagged add returns the event cancelled, so adds drop nothing.
            LivingDropsEvent drops = TestMod.post(new LivingDropsEvent((LivingEntity) add, new DamageSource(null, null, null), java.util.List.of(), 0, true));
            assertTrue(drops.isCanceled());
        }
        // any() reports that at least one fight definition is loaded.
        assertTrue(BossFightDefs.any());
        assertEquals(2, BossFightDefs.get(BOSS).phases().size());
        assertEquals(0.5f, BossFightDefs.get(BOSS).phases().get(0).below());
    }
}
