/*
 * Mobs whose type carries the PREDATORS tag get raised max health and follow range on joining a
 * level. Posting two joins for one mob checks that the boost is applied once, not stacked.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.wilds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;

class WildsTest {

    @Test
    void predatorsJoiningGetMoreHealthAndFollowRangeOnlyOnce() {
        EntityType<Mob> wolf = new EntityType<>("test:wolf", Mob::new);
        // Puts the test wolf type in the PREDATORS tag that the join handler checks.
        wolf.m_204041_().m_205769_(List.of(Wilds.PREDATORS));
        TestWorld world = Tweaks.world();
        Mob mob = new Mob(wolf, world);

        TestMod.post(new EntityJoinLevelEvent(mob, world, false));
        // Second join of the same mob; the totals below must still show a single boost.
        TestMod.post(new EntityJoinLevelEvent(mob, world, true));

        // Default predator health 1.5 times the base, follow range raised to 32.
        double base = mob.m_21051_(Attributes.f_22276_).m_22115_();
        assertEquals(base * 1.5, mob.m_21051_(Attributes.f_22276_).m_22135_(), 1e-9);
        assertEquals(32.0, mob.m_21051_(Attributes.f_22277_).m_22135_(), 1e-9);
    }
}
