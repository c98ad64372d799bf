/*
 * Checks two integration points. First, that startup finds the l2 and entity-equipment subscriber
 * classes and that both JEI plugin classes carry the JeiPlugin annotation. Second, that
 * ApostleCondition.Context produces a distinct non-zero key for every combination of title and
 * three flags, and that its matches method treats -1 and null as wildcards.
 */
package com.wellevo.linggango.linggango_tweaks.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.integration.jei.LinggangoJeiPlugin;
import com.wellevo.linggango.linggango_tweaks.integration.l2.ApostleCondition;

import java.util.HashSet;
import java.util.Set;

import mezz.jei.api.JeiPlugin;

import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

class IntegrationsTest {

    @Test
    void startFindsTheIntegrationSubscribersAndTheJeiPluginIsAnnotated() {
        StandInLoader.Result r = TestMod.start();
        // r.subscribers maps to lists of fully qualified class names, so the lookups go by exact
        // class name.
        assertTrue(r.subscribers.values().stream().anyMatch(l -> l.contains(
                "com.wellevo.linggango.linggango_tweaks.integration.l2.ApostleTraitHandler")));
        assertTrue(r.subscribers.values().stream().anyMatch(l -> l.contains(
                "com.wellevo.linggango.linggango_tweaks.integration.entityequipment.EntityEquipmentCompat")));
        assertTrue(LinggangoJeiPlugin.class.isAnnotationPresent(JeiPlugin.class));
        assertTrue(com.wellevo.linggango.linggango_tweaks.echelon.compat.EchelonJeiPlugin.class.isAnnotationPresent(JeiPlugin.class));
    }

    @Test
    void apostleContextKeysAreNonZeroAndDistinct() {
        Set<Integer> keys = new HashSet<>();
        // 4 titles times 8 flag patterns gives 32 contexts; bits 4, 2 and 1 of flags set the three
        // booleans in order.
        for (int title = 0; title < 4; title++) {
            for (int flags = 0; flags < 8; flags++) {
                ApostleCondition.Context ctx = new ApostleCondition.Context(title, (flags & 4) != 0, (flags & 2) != 0, (flags & 1) != 0);
                assertNotEquals(0, ctx.key());
                // Set.add returns false for a key already seen, so any collision fails here.
                assertTrue(keys.add(ctx.key()));
            }
        }
        ApostleCondition.Context ctx = new ApostleCondition.Context(2, true, false, true);
        // A title of -1 and null for every flag match anything.
        assertTrue(ctx.matches(-1, null, null, null));
        // Title 2 and the first two flags match exactly, and the third is left open with null.
        assertTrue(ctx.matches(2, true, false, null));
        assertFalse(ctx.matches(1, null, null, null));
        // The second flag is false in the context, so asking for true fails even though the title
        // matches.
        assertFalse(ctx.matches(2, null, true, null));
        assertEquals(32, keys.size());
    }
}
