/*
 * SlotMachineOdds.outcome maps a roll and a win chance to a result band. payout scales a bet by
 * the outcome, and withLuck adjusts the win chance. StackingLadder gives a damping factor by rank
 * and applies it between two values.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SlotMachineRulesTest {

    @Test
    void rollsFallIntoBandsScaledByTheWinChance() {
        // With chance 0.4, rolls 0.20, 0.30 and 0.39 land in rising bands, while 0.40, equal to
        // the chance, loses, so the upper bound is exclusive.
        assertEquals(SlotMachineOdds.Outcome.CHERRIES, SlotMachineOdds.outcome(0.20, 0.4));
        assertEquals(SlotMachineOdds.Outcome.LEMONS, SlotMachineOdds.outcome(0.30, 0.4));
        assertEquals(SlotMachineOdds.Outcome.SEVENS, SlotMachineOdds.outcome(0.39, 0.4));
        assertEquals(SlotMachineOdds.Outcome.LOSE, SlotMachineOdds.outcome(0.40, 0.4));
    }

    @Test
    void payoutsAndLuck() {
        // With bet 10 and third argument 4: cherries pay 10, lemons 40, sevens 120, a loss 0.
        assertEquals(10, SlotMachineOdds.payout(SlotMachineOdds.Outcome.CHERRIES, 10, 4));
        assertEquals(40, SlotMachineOdds.payout(SlotMachineOdds.Outcome.LEMONS, 10, 4));
        assertEquals(120, SlotMachineOdds.payout(SlotMachineOdds.Outcome.SEVENS, 10, 4));
        assertEquals(0, SlotMachineOdds.payout(SlotMachineOdds.Outcome.LOSE, 10, 4));
        // With 0 as the luck argument, the chance 0.3 comes back unchanged.
        assertEquals(0.3, SlotMachineOdds.withLuck(0.3, 4, 0, 0.1, 1.0), 1e-9);
    }

    @Test
    void stackedSourcesAreDampedByRank() {
        // Rank 0 gives 1, rank 2 gives 0.25 and rank 3 gives 0; damp(10, 20, 0.5) is 10 + (20 -
        // 10) * 0.5 = 15, and a negative factor leaves 10.
        assertEquals(1.0F, StackingLadder.factor(0, 0.5, 0.25));
        assertEquals(0.25F, StackingLadder.factor(2, 0.5, 0.25));
        assertEquals(0.0F, StackingLadder.factor(3, 0.5, 0.25));
        assertEquals(15.0F, StackingLadder.damp(10, 20, 0.5F));
        assertEquals(10.0F, StackingLadder.damp(10, 20, -1));
    }
}
