/*
 * Checks how SparseStructures rewrites random-spread placements through the mixin accessors.
 * Spacing and separation are multiplied by a factor and rounded, separation stays below spacing,
 * and the salt is taken from the set's id. The rare reading scales the factor by the square root
 * of 32 over the spacing. It holds stretches at no less than 1 and leaves compressions unfloored.
 * A selection entry that is not fair share keeps its attempt.
 */
package com.wellevo.linggango.linggango_tweaks.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import com.wellevo.linggango.linggango_tweaks.mixin.structure.StructurePlacementAccessors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

import org.junit.jupiter.api.Test;

class SparseStructuresTest {

    /** A random-spread placement carrying the accessors the structure mixins give it in game. */
    static final class Placement extends RandomSpreadStructurePlacement
            implements StructurePlacementAccessors.RandomSpread, StructurePlacementAccessors.Base {
        /**
         * The placement's own copies of the values. The accessor setters write into them, and the
         * test reads them back after apply.
         */
        int sp;
        int sep;
        int salt;

        Placement(int spacing, int separation) {
            super(spacing);
            this.sp = spacing;
            this.sep = separation;
        }

        @Override public int getSpacing() { return sp; }
        @Override public int getSeparation() { return sep; }
        @Override public void setSpacing(int spacing) { this.sp = spacing; }
        @Override public void setSeparation(int separation) { this.sep = separation; }
        @Override public void setSalt(int salt) { this.salt = salt; }
    }

    @Test
    void randomSpreadSetsAreSpacedOutByTheConfiguredFactorAndSaltedFromTheirId() {
        Placement villages = new Placement(34, 8);
        ResourceLocation id = new ResourceLocation("minecraft", "villages");
        // The set has no structures. Only its placement is changed.
        SparseStructures.apply(id, new StructureSet(List.of(), villages));

        // Default factor 1.5; 34 is just above the 32 pivot, so the rare reading pulls it in a
        // little: 1.5 * (32/34)^0.5 = 1.455..., 34 -> 49 and 8 -> 12.
        assertEquals(49, villages.sp);
        assertEquals(12, villages.sep);
        // The hash of the id string, such as "minecraft:villages", with the sign bit cleared so
        // the salt is never negative.
        assertEquals(id.toString().hashCode() & 0x7FFF_FFFF, villages.salt);
    }

    @Test
    void commonSetsUseThePlainFactorAndSeparationStaysBelowSpacing() {
        Placement common = new Placement(10, 9);
        SparseStructures.apply(new ResourceLocation("minecraft", "ruined_portals"), new StructureSet(List.of(), common));
        // 10 * 1.5 = 15.
        assertEquals(15, common.sp);
        // 9 * 1.5 = 13.5 ends as 14, which is still one less than the spacing of 15.
        assertEquals(14, common.sep);
    }

    @Test
    void rareReadingNeverTurnsAStretchIntoACompression() {
        // At the 32 pivot the ratio is 1, so the factor comes back unchanged.
        assertEquals(1.5, SparseStructures.rareAdjusted(1.5, 32));
        // Exponent 0.5 and density 1: 2 * (32/128)^0.5 = 1.
        assertEquals(1.0, SparseStructures.rareAdjusted(2.0, 128), 1e-9);
        // The stretch would fall below 1 here, so it is held at 1.
        assertEquals(1.0, SparseStructures.rareAdjusted(1.5, 4096), 1e-9);
        // A compressing factor is scaled without the floor.
        assertEquals(0.5 * Math.sqrt(32.0 / 128.0), SparseStructures.rareAdjusted(0.5, 128), 1e-9);
    }

    @Test
    void setsThatAreNotFairShareNeverLoseAnAttempt() {
        StructureSet.StructureSelectionEntry entry = new StructureSet.StructureSelectionEntry(null, 3);
        // One entry with no structure and weight 3. Only this one seed and chunk are tried, so the
        // test shows the result for them and not for every position.
        assertFalse(SparseStructures.losesFairShare(entry, 1234L, new ChunkPos(5, -7)));
    }
}
