package com.wellevo.linggango.linggango_tweaks.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonBrain;
import com.wellevo.linggango.linggango_tweaks.macabre.MacabreVault;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.Test;

/** The part's commands, run as command lines through the dispatcher the mod's start filled. */
class BossCommandsTest {
    private static CommandDispatcher<CommandSourceStack> commands() {
        return TestMod.commands();
    }

    /** A source for the player at the spot, with that permission level. */
    static CommandSourceStack source(TestWorld world, ServerPlayer player, int level, Vec3 at) {
        // A null player makes a console-like source. The permission level and the player are
        // checked separately by the commands below.
        return new CommandSourceStack(CommandSource.f_80164_, at, new Vec2(0, 0), world, level, "Tester",
                Component.m_237113_("Tester"), world.m_7654_(), player);
    }

    static ServerPlayer player(TestWorld world) {
        ServerPlayer player = new ServerPlayer(null, world);
        world.m_7654_().m_6846_().m_11314_().add(player);
        return player;
    }

    private static String last(CommandSourceStack source) {
        // Reads the newest message only; it throws if the source got none, so call it just after a
        // command that reports.
        return source.messages().get(source.messages().size() - 1).getString();
    }

    @Test
    void erasureCommandsStartTheShippedErasureAndStopIt() throws CommandSyntaxException {
        TestWorld world = TestWorld.create();
        CommandSourceStack op = source(world, player(world), 2, Vec3.f_82478_);
        // A result of 0 is a refusal the command reported itself, with a message. A thrown
        // CommandSyntaxException is the other failure path.
        assertEquals(0, commands().execute("linggango_tweaks erasure stop", op));
        assertEquals("You have no running invasion.", last(op));
        // The erasure the mod ships (data/linggango_tweaks/invasions/erasure.json), loaded by the start.
        assertEquals(1, commands().execute("linggango_tweaks erasure start force", op));
        // A second start in the same place is refused while the first still runs. The stop that
        // follows then ends it with a result of 1.
        assertEquals(0, commands().execute("linggango_tweaks erasure start force", op));
        assertEquals("An invasion is already going on here.", last(op));
        assertEquals(1, commands().execute("linggango_tweaks erasure stop", op));
    }

    @Test
    void erasureNeedsPermissionAndAPlayer() {
        TestWorld world = TestWorld.create();
        CommandSourceStack guest = source(world, player(world), 0, Vec3.f_82478_);
        // Level 0 fails the permission check even with a player present.
        assertThrows(CommandSyntaxException.class, () -> commands().execute("linggango_tweaks erasure stop", guest));
        CommandSourceStack console = source(world, null, 4, Vec3.f_82478_);
        // Level 4 with no player still fails, so both requirements hold on their own.
        assertThrows(CommandSyntaxException.class, () -> commands().execute("linggango_tweaks erasure stop", console));
    }

    @Test
    void pitVaultRestoreWithoutRunAndUnknownTarget() throws CommandSyntaxException {
        TestWorld world = TestWorld.create();
        ServerPlayer target = player(world);
        CommandSourceStack op = source(world, null, 2, Vec3.f_82478_);
        // Restore refuses with a message when there is no run, but clearmarker still succeeds with
        // nothing to clear.
        assertEquals(0, commands().execute("pitvault restore " + target.m_20149_(), op));
        assertEquals("No restorable Pit run for " + target.m_36316_().getName() + ".", last(op));
        assertEquals(1, commands().execute("pitvault clearmarker " + target.m_20149_(), op));
        // A target that resolves to no one is a parse error, not a result of 0.
        assertThrows(CommandSyntaxException.class, () -> commands().execute("pitvault status nobody", op));
    }

    @Test
    void pitSurveyNeedsThePitAndAValidRadius() throws CommandSyntaxException {
        TestWorld world = TestWorld.create();
        CommandSourceStack admin = source(world, null, 4, Vec3.f_82478_);
        // In the plain test world the Pit dimension is absent, so the survey only reports and
        // returns 0.
        assertEquals(0, commands().execute("pit_survey 8", admin));
        assertEquals("The Pit is not loaded.", last(admin));
        // A radius of 0 is rejected by the argument parser before the command runs.
        assertThrows(CommandSyntaxException.class, () -> commands().execute("pit_survey 0", admin));
        // Level 2 is not enough here; the survey needs level 4.
        assertThrows(CommandSyntaxException.class, () -> commands().execute("pit_survey 8", source(world, null, 2, Vec3.f_82478_)));
    }

    @Test
    void aPitSurveyCutShortByAServerStopGivesMobSpawningBack() throws CommandSyntaxException {
        // A one-element array lets the anonymous server, built before the level, hand that level
        // out once it exists.
        ServerLevel[] pit = new ServerLevel[1];
        MinecraftServer server = new MinecraftServer(Thread.currentThread(), null, null) {
            // Only the Pit key resolves; every other dimension is null.
            @Override public ServerLevel m_129880_(ResourceKey<Level> dimension) {
                return MacabreVault.PIT_DIMENSION.equals(dimension) ? pit[0] : null;
            }
        };
        pit[0] = new ServerLevel(server, MacabreVault.PIT_DIMENSION, null);
        CommandSourceStack admin = new CommandSourceStack(CommandSource.f_80164_, Vec3.f_82478_, new Vec2(0, 0), pit[0], 4,
                "Tester", Component.m_237113_("Tester"), server, null);
        // The survey is still under way when execute returns, so the game rule is still off at the
        // next line.
        assertEquals(1, commands().execute("pit_survey 1", admin));
        assertFalse(pit[0].m_46469_().m_46207_(GameRules.f_46134_));
        // The stopping event alone must put the rule back, since nothing else finishes the survey
        // here.
        TestMod.post(new ServerStoppingEvent(server));
        assertTrue(pit[0].m_46469_().m_46207_(GameRules.f_46134_));
    }

    @Test
    void dragonCommandTogglesTheWalkGoalAndRejectsUnknownEffects() throws CommandSyntaxException {
        TestWorld world = TestWorld.create();
        Vec3 spot = new Vec3(3, 70, -4);
        CommandSourceStack op = source(world, player(world), 2, spot);
        // The goal is static, so it is reset to keep another test's value out of this one.
        DragonBrain.goal = null;
        // Walkto toggles: the first call sets the goal to the source's position, the second clears
        // it.
        assertEquals(1, commands().execute("lt_dragon walkto", op));
        assertEquals(spot, DragonBrain.goal);
        assertEquals(1, commands().execute("lt_dragon walkto", op));
        assertNull(DragonBrain.goal);
        assertEquals(0, commands().execute("lt_dragon fx nosuchfx", op));
        assertNotNull(last(op));
        assertEquals("Unknown effect: nosuchfx", last(op));
    }
}
