/*
 * Tests C2SUpgradePacket by encoding each packet into a FriendlyByteBuf and handling a copy
 * decoded from that buffer, as a play-to-server message from the player. A packet names a tree by
 * its SkillTrees index and a node by its enum ordinal. RESET_ALL and MAX_ALL are special node
 * values, and an optional third number sets a rank. Each test gets a fresh player from a new
 * CombatWorld, and most set the m_150110_().f_35937_ flag so purchases go through without
 * currency.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.network.SkillStationNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The skill station's upgrade packet: buys, lowers and resets ranks of the tree it names. */
class SkillStationPacketsTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    /**
     * Only the decoded copy is handled, so every assertion also depends on toBytes and the buffer
     * constructor agreeing on field order.
     */
    private static void send(ServerPlayer player, SkillStationNetwork.C2SUpgradePacket packet) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        packet.toBytes(buf);
        // The context carries the player as sender and null as its third argument. handle receives
        // it through a supplier lambda.
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player, null);
        new SkillStationNetwork.C2SUpgradePacket(buf).handle(() -> context);
    }

    @Test
    void upgradeThenLowerThenResetTheRollTree() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        player.m_150110_().f_35937_ = true;
        // indexOf gives the tree's position in the station list, and the node is sent as its
        // ordinal, matching how the packet names them.
        int roll = SkillTrees.indexOf(RollSkills.TREE);
        int sidestep = RollSkills.Node.SIDESTEP.ordinal();

        // Two plain upgrade packets raise SIDESTEP from 0 to 1 and then to 2.
        send(player, new SkillStationNetwork.C2SUpgradePacket(roll, sidestep));
        send(player, new SkillStationNetwork.C2SUpgradePacket(roll, sidestep));
        assertEquals(2, RollSkills.TREE.level(player, RollSkills.Node.SIDESTEP));

        // The three-argument form with 1 lowers the rank from 2 to 1 rather than adding to it.
        send(player, new SkillStationNetwork.C2SUpgradePacket(roll, sidestep, 1));
        assertEquals(1, RollSkills.TREE.level(player, RollSkills.Node.SIDESTEP));

        // RESET_ALL in the node slot clears the tree, so SIDESTEP returns to 0.
        send(player, new SkillStationNetwork.C2SUpgradePacket(roll, SkillStationNetwork.C2SUpgradePacket.RESET_ALL));
        assertEquals(0, RollSkills.TREE.level(player, RollSkills.Node.SIDESTEP));
    }

    @Test
    void maxOutRaisesEveryNodeToItsCapForCreativePlayersOnly() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        int roll = SkillTrees.indexOf(RollSkills.TREE);
        // Without the flag, MAX_ALL changes nothing and SIDESTEP stays at 0.
        send(player, new SkillStationNetwork.C2SUpgradePacket(roll, SkillStationNetwork.C2SUpgradePacket.MAX_ALL));
        assertEquals(0, RollSkills.TREE.level(player, RollSkills.Node.SIDESTEP));

        player.m_150110_().f_35937_ = true;
        send(player, new SkillStationNetwork.C2SUpgradePacket(roll, SkillStationNetwork.C2SUpgradePacket.MAX_ALL));
        // With the flag, each node ends at its visibleMax for this player. That value is what the
        // tree exposes, and it can be 0 for a node hidden by an owned rival.
        for (SkillNode node : RollSkills.TREE.nodes())
            assertEquals(RollSkills.TREE.visibleMax(player, node), RollSkills.TREE.level(player, node), node.id());
    }

    @Test
    void unknownTreeOrNodeChangesNothing() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        player.m_150110_().f_35937_ = true;
        // Index 99 lies past the tree list and node 999 past the roll nodes. Both packets are
        // dropped and every node stays at 0.
        send(player, new SkillStationNetwork.C2SUpgradePacket(99, 0));
        send(player, new SkillStationNetwork.C2SUpgradePacket(SkillTrees.indexOf(RollSkills.TREE), 999));
        for (SkillNode node : RollSkills.TREE.nodes()) assertEquals(0, RollSkills.TREE.level(player, node));
    }
}
