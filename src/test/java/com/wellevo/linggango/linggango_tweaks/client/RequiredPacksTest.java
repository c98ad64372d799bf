/*
 * Checks RequiredPacks.enforceOrder. With the order a, b, missing, pack a and its follower y move
 * ahead of b and its follower x, vanilla stays first, and the unknown id missing is ignored. An
 * empty order leaves the list as it was.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The pack order ResourcePackOrderMixin enforces on the selected resource packs. */
class RequiredPacksTest {

    @Test
    void configuredPacksTakeTheirOrderAndCarryTheirFollowers() {
        List<String> ids = List.of("vanilla", "b", "x", "a", "y");
        assertEquals(List.of("vanilla", "a", "y", "b", "x"), RequiredPacks.enforceOrder(ids, List.of("a", "b", "missing")));
        assertEquals(ids, RequiredPacks.enforceOrder(ids, List.of()), "an empty order leaves the selection as it is");
    }
}
