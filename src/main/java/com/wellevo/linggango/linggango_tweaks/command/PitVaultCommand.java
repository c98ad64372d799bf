/*
 * Registers a pitvault command tree with four subcommands, each taking one player target and
 * handing it to MacabreVault. status and deliver reply with MacabreVault.describe, restore reports
 * whether leavePit succeeded, and clearmarker calls clearMarkers. Only sources passing the level 2
 * requirement on the root reach any of them.
 */
package com.wellevo.linggango.linggango_tweaks.command;

import com.wellevo.linggango.linggango_tweaks.macabre.MacabreVault;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Operator tools for manually recovering an online player from Pit vault limbo. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PitVaultCommand {

    private PitVaultCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Built as a local root so each branch can be attached in turn before the single
        // registration at the end.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("pitvault")
                .requires(source -> source.m_6761_(2));

        root.then(Commands.m_82127_("status")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer player = EntityArgument.m_91474_(ctx, "target");
                            // The false flag here and in deliver differs from the true passed by
                            // restore and clearmarker, the two branches whose messages report a
                            // change.
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_(MacabreVault.describe(player)), false);
                            return 1;
                        })));

        root.then(Commands.m_82127_("restore")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer player = EntityArgument.m_91474_(ctx, "target");
                            // leavePit's boolean tells whether a restorable run existed; it
                            // decides the message text, its colour and the command result, 1 or 0.
                            boolean restored = MacabreVault.leavePit(player);
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_(restored
                                            ? "Restored the Pit vault for " + player.m_36316_().getName() + "."
                                            : "No restorable Pit run for " + player.m_36316_().getName() + ".")
                                            .m_130940_(restored ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
                                    true);
                            return restored ? 1 : 0;
                        })));

        root.then(Commands.m_82127_("deliver")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer player = EntityArgument.m_91474_(ctx, "target");
                            // The state is described after delivery, so the caller sees what
                            // remains; this branch returns 1 whatever was delivered.
                            MacabreVault.deliverPendingLoot(player);
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_(MacabreVault.describe(player)), false);
                            return 1;
                        })));

        root.then(Commands.m_82127_("clearmarker")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer player = EntityArgument.m_91474_(ctx, "target");
                            // Returns 1 whether or not markers existed; the message's statement
                            // about the stored entry depends on clearMarkers.
                            MacabreVault.clearMarkers(player);
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("Cleared the Pit markers for " + player.m_36316_().getName()
                                            + ". Any stored vault entry was kept on disk for manual recovery.")
                                            .m_130940_(ChatFormatting.YELLOW),
                                    true);
                            return 1;
                        })));

        // Registered once, after all four branches are attached to root.
        event.getDispatcher().register(root);
    }
}
