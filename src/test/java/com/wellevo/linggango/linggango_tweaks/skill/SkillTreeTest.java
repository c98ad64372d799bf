/*
 * Tests SkillTree purchase rules on RollSkills.TREE. A player without currency and without the
 * m_150110_().f_35937_ flag cannot buy, while one with the flag can. maxOut leaves nothing more to
 * buy, and buying BASH drops THUNDERCLAP's visibleMax to 0. The test also checks that
 * SkillTrees.byIndex and indexOf agree, with null returned outside 0 to size minus 1.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Unlocking skill-tree ranks: cost checks, caps, the tree list and the roll page's exclusive pairs. */
class SkillTreeTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void rankIsBoughtOnlyWhenAffordable() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer poor = world.player();
        SkillTree tree = RollSkills.TREE;

        // affordable and purchase agree here: both answer false, and the rank stays at 0.
        assertFalse(tree.affordable(poor, RollSkills.Node.SIDESTEP), "no dodges counted, no currency");
        assertFalse(tree.purchase(poor, RollSkills.Node.SIDESTEP));
        assertEquals(0, tree.level(poor, RollSkills.Node.SIDESTEP));

        ServerPlayer creative = world.player();
        // The second player has the flag set, and the same purchase succeeds and reaches level 1.
        creative.m_150110_().f_35937_ = true;
        assertTrue(tree.purchase(creative, RollSkills.Node.SIDESTEP));
        assertEquals(1, tree.level(creative, RollSkills.Node.SIDESTEP));
    }

    @Test
    void rankStopsAtTheCapAndExclusiveTechniqueHidesItsRival() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        player.m_150110_().f_35937_ = true;
        SkillTree tree = RollSkills.TREE;
        // maxOut is run on a player with the flag before purchase is tried on every node.
        tree.maxOut(player);
        // maxOut fills every visible node; nothing further is buyable.
        for (SkillNode node : tree.nodes()) assertFalse(tree.purchase(player, node), node.id());

        ServerPlayer fresh = world.player();
        fresh.m_150110_().f_35937_ = true;
        // A fresh player is used so maxOut's ranks on the first player don't mix into the BASH and
        // THUNDERCLAP check.
        assertTrue(tree.purchase(fresh, RollSkills.Node.BASH));
        assertEquals(0, tree.visibleMax(fresh, RollSkills.Node.THUNDERCLAP), "owning bash hides thunderclap");
        // With its visibleMax at 0, THUNDERCLAP cannot be bought even though the flag is set.
        assertFalse(tree.purchase(fresh, RollSkills.Node.THUNDERCLAP));
    }

    @Test
    void treesAreIndexedInStationOrder() {
        // Index 0 is the roll tree, the same object, not just an equal one.
        assertSame(RollSkills.TREE, SkillTrees.byIndex(0));
        // The last element's index round-trips to size minus 1.
        assertEquals(SkillTrees.ALL.size() - 1, SkillTrees.indexOf(SkillTrees.ALL.get(SkillTrees.ALL.size() - 1)));
        // Both ends just outside the list return null rather than throwing.
        assertNull(SkillTrees.byIndex(-1));
        assertNull(SkillTrees.byIndex(SkillTrees.ALL.size()));
    }
}
