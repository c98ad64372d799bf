/*
 * OrbPickup behaves as a nesting counter: each enter must be matched by an exit, and active stays
 * true until every enter has been closed.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The window ExperienceOrbPickupMixin opens around an orb touch, which ClarityOrbOnlyMixin reads. */
class OrbPickupTest {

    @Test
    void nestedPickupsStayActiveUntilTheLastOneEnds() {
        assertFalse(OrbPickup.active());
        OrbPickup.enter();
        OrbPickup.enter();
        OrbPickup.exit();
        assertTrue(OrbPickup.active());
        OrbPickup.exit();
        assertFalse(OrbPickup.active());
    }
}
