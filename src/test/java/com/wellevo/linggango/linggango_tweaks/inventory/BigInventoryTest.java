/*
 * Pins the slot arithmetic of BigInventory: linear row indices map to container slots and back,
 * and extra slots get tags that map back to their index.
 */
package com.wellevo.linggango.linggango_tweaks.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The slot numbering the inventory mixins (ContainerMenuMixin, InventoryMixin, Sophisticated/Quark) rest on. */
class BigInventoryTest {

    @Test
    void linearRowsMapToTheMainSlotsThenTheExtraSlotsAndBack() {
        // Linear 0 maps to slot 9 and linear 26 to slot 35, an offset of 9 over the first 27 rows;
        // linear 27 jumps to EXTRA_START.
        assertEquals(9, BigInventory.container(0));
        assertEquals(35, BigInventory.container(26));
        assertEquals(BigInventory.EXTRA_START, BigInventory.container(27));
        // linear undoes container for every index below SLOTS.
        for (int l = 0; l < BigInventory.SLOTS; l++) assertEquals(l, BigInventory.linear(BigInventory.container(l)));
        assertEquals(-1, BigInventory.linear(0), "hotbar slots are not part of the rows");
        assertEquals(-1, BigInventory.linear(38), "armor slots are not part of the rows");
    }

    @Test
    void extraSlotTagsAvoidTheVanillaRangeAndRoundTrip() {
        // Tag values are pinned as numbers: extra 0 gets 200 and extra 56 gets 151.
        assertEquals(200, BigInventory.slotTag(0));
        assertEquals(151, BigInventory.slotTag(56));
        for (int e = 0; e < BigInventory.EXTRA; e++) assertEquals(e, BigInventory.extraIndex(BigInventory.slotTag(e)));
        // 100 is not a tag of any extra slot, so the result is -1.
        assertEquals(-1, BigInventory.extraIndex(100));
        // A window {3, 7} includes its upper end 7.
        assertTrue(BigInventory.inWindow(new int[] {3, 7}, 7));
        // NONE contains no slot, not even 0.
        assertFalse(BigInventory.inWindow(BigInventory.NONE, 0));
    }
}
