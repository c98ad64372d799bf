/*
 * Checks the Blood Infusion skill end to end. One player gets a vampire class whose only skill is
 * blood_infusion, the skill is activated through ClassFeatures, and eleven LivingHurtEvents from
 * that player against a second player are posted through TestMod. Afterwards the test reads the
 * vampire's persistent data and soul network. The ",bloodmagic" entry is appended to the
 * standin.mods system property only for this run, and the finally block restores the earlier
 * value.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.class_api.SkillDefinition;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

import wayoftime.bloodmagic.util.helper.NetworkHelper;

/** Blood Infusion: ten hits, each paying its LP into the vampire's soul network, the last one ending it. */
class BloodInfusionTest {

    @Test
    void eachHitOfAnInfusedVampireSpendsAHitForLpUntilTheBudgetIsGone() {
        TestMod.start();
        String mods = System.getProperty("standin.mods", "");
        // The previous value is kept in mods so the finally block can put it back even when an
        // assertion throws. Without that, later tests in the same JVM would see the extra entry.
        System.setProperty("standin.mods", mods + ",bloodmagic");
        try {
            CombatWorld world = CombatWorld.create();
            ServerPlayer vampire = world.player();
            ServerPlayer target = world.player();
            // The skill definition has an empty tag and 100 as its third argument, the slot the
            // helper in SkillManagerTest names cooldown.
            ClassApi.setClass(vampire, new ClassDefinition(VampireClass.ID, Optional.of(new SkillDefinition(
                    Optional.of(SkillManager.id("blood_infusion")), new CompoundTag(), 100)), List.of(), new CompoundTag()));
            // activate must succeed here, or none of the hits below run with the infusion active.
            assertTrue(ClassFeatures.skill(SkillManager.id("blood_infusion")).activate(ClassApi.skill(vampire)));

            // Eleven posts are made, one more than the ten-hit budget, so the last post checks
            // that a hit after the end pays nothing.
            for (int i = 0; i < 11; i++) TestMod.post(new LivingHurtEvent(target, CombatWorld.hit(vampire), 4f));

            CompoundTag data = vampire.getPersistentData();
            // Both flags are read from persistent data, where VampireClass keeps the infusion
            // state. HITS is back to 0 once the tenth hit has closed the infusion.
            assertFalse(data.m_128471_(VampireClass.ACTIVE), "the tenth hit ends the infusion");
            assertEquals(0, data.m_128451_(VampireClass.HITS));
            // Ten hits of 100 LP (no milestone boss killed); the eleventh, after the end, pays nothing.
            assertEquals(Integer.MAX_VALUE - 1000, NetworkHelper.getSoulNetwork(vampire).add(Integer.MAX_VALUE, Integer.MAX_VALUE));
        } finally {
            System.setProperty("standin.mods", mods);
        }
    }
}
