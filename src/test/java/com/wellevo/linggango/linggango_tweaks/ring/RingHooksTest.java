/*
 * Covers two ring-related paths: the choices the ring selection screen offers, and the start kit
 * redo command. The screen test installs a client level on the running client and removes it in
 * finally. The command test gives a TestWorld player a class and a PlayerPersisted tag and runs
 * startkit redo from an operator source. It checks that the class is removed and the kit flag
 * cleared, then that StartKit.onTick at setup stage 3 hands the kit out again.
 */
package com.wellevo.linggango.linggango_tweaks.ring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class RingHooksTest {

    @Test
    void belowTheChaosTierTheSelectionScreenOffersNoChaosPath() {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        mc.f_91073_ = new ClientLevel(Level.f_46428_, RandomSource.m_216327_());
        try {
            RingSelectionScreen screen = new RingSelectionScreen();
            screen.m_6575_(mc, 400, 300);
            // No difficulty mod, so the tier is normal: ringless, cursed and virtue only.
            assertEquals(3, screen.m_6702_().size());
        } finally {
            mc.f_91073_ = null;
        }
    }

    @Test
    void redoingTheStartKitUndoesTheClassAndHandsTheKitOutAgain() throws CommandSyntaxException {
        TestMod.start();
        TestWorld world = TestWorld.create();
        ServerPlayer player = new ServerPlayer(null, world);
        // The player must be in this list for the command's name argument, and later @a, to reach
        // it.
        world.m_7654_().m_6846_().m_11314_().add(player);
        ClassDefinition tanker = new ClassDefinition("tanker", Optional.empty(), List.of(), new CompoundTag());
        ClassApi.setClass(player, tanker);
        // The PlayerPersisted tag is fetched and then put back under the same key, so the flags
        // written to persisted later are the ones the player's data holds.
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        persisted.m_128379_("linggango_start_kit", true);
        // An operator-level source, permission 2, tied to this world and its server.
        CommandSourceStack op = new CommandSourceStack(CommandSource.f_80164_, Vec3.f_82478_, new Vec2(0, 0), world, 2,
                "Tester", Component.m_237113_("Tester"), world.m_7654_(), null);

        // execute returns 1, the number of players it redid.
        assertEquals(1, TestMod.commands().execute("linggango_tweaks startkit redo " + player.m_20149_(), op));
        assertFalse(ClassApi.hasClass(player));
        assertFalse(persisted.m_128471_("linggango_start_kit"), "the kit is owed again");

        // Setup finished (stage 3): the next tick hands the kit out and marks it done.
        persisted.m_128405_("linggango_setup_stage", 3);
        StartKit.onTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertTrue(persisted.m_128471_("linggango_start_kit"));
        // Without a class setup to undo, redo leaves the player alone and counts only those it redid.
        ServerPlayer second = new ServerPlayer(null, world), third = new ServerPlayer(null, world);
        world.m_7654_().m_6846_().m_11314_().addAll(List.of(second, third));
        ClassApi.setClass(second, tanker);
        ClassApi.setClass(third, tanker);
        // Of the three listed players, only second and third have classes, so @a counts 2. The
        // first player's kit flag stays set.
        assertEquals(2, TestMod.commands().execute("linggango_tweaks startkit redo @a", op));
        assertTrue(persisted.m_128471_("linggango_start_kit"));
    }
}
