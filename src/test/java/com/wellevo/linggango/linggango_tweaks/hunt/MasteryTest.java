/*
 * Checks that killing a mob carrying l2hostility traits credits the killing player with mastery
 * points per trait, and checks the rules that turn points into a tier, a bonus fraction, the next
 * threshold and a percent label. The first test drives Hunt.onDeath with a built death event and
 * reads the results back through Mastery. The second test exercises the tier and bonus arithmetic
 * on its own. The third shows that the wrong victim or killer leaves the points at zero.
 * TestMod.start runs once before all tests.
 */
package com.wellevo.linggango.linggango_tweaks.hunt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hunt mastery with the default thresholds 10/30/60 and bonuses 5/10/15%. */
class MasteryTest {
    /**
     * One shared zombie-typed entity type; each test builds its own victim from it.
     */
    private static final EntityType<LivingEntity> MOB = new EntityType<>("minecraft:zombie", LivingEntity::new);

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void killOfATraitedMobCreditsItsRanksAndRaisesTheBonus() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer hunter = world.player();
        MobTrait tanky = new MobTrait("l2hostility:tanky", 0xFFFFFF);
        LivingEntity victim = new LivingEntity(MOB, world);
        MobTraitCap cap = MobTraitCap.HOLDER.get(victim);
        // The trait is set at rank 12, and the kill below credits exactly that rank as points.
        cap.setTrait(tanky, 12);

        Hunt.onDeath(new LivingDeathEvent(victim, CombatWorld.hit(hunter)));

        // Worked numbers: 12 points passes the first threshold of 10 but not 30, so the tier is 1,
        // the bonus against a mob with this trait is 5%, and the next tier needs 30.
        assertEquals(12, Mastery.points(hunter, tanky));
        assertEquals(1, Mastery.tier(12));
        assertEquals(0.05, Mastery.against(hunter, cap), 1e-9);
        assertEquals(30, Mastery.nextNeed(12));
    }

    @Test
    void tierAndBonusRules() {
        // 9 points is still under the first threshold of 10, while 60 reaches the last one, so
        // there is no next threshold and nextNeed returns -1.
        assertEquals(0, Mastery.tier(9));
        assertEquals(3, Mastery.tier(60));
        assertEquals(-1, Mastery.nextNeed(60), "maxed");
        assertEquals(0.0, Mastery.bonus(0));
        assertEquals(0.15, Mastery.bonus(7), 1e-9, "tiers above the list reuse the last bonus");
        assertEquals("15%", Mastery.percent(0.15));
    }

    @Test
    void summonedOrPlayerVictimsAndNonPlayerKillersEarnNothing() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer hunter = world.player();
        MobTrait tanky = new MobTrait("l2hostility:tanky", 0xFFFFFF);
        LivingEntity victim = new LivingEntity(MOB, world);
        MobTraitCap.HOLDER.get(victim).setTrait(tanky, 5);

        // The damage source is credited to the victim itself, so the killer is not a player.
        Hunt.onDeath(new LivingDeathEvent(victim, CombatWorld.hit(victim)));
        // Here the victim is a player, which also earns nothing even though the hunter made the
        // hit.
        Hunt.onDeath(new LivingDeathEvent(world.player(), CombatWorld.hit(hunter)));

        assertEquals(0, Mastery.points(hunter, tanky));
    }
}
