/*
 * Registers a start/stop command tree for the invasion whose definition carries an erasure part,
 * and passes the calling player to Invasions. A plain start asks Invasions.canStart first and
 * reports any refusal by name; force skips that check and fails only when startForced returns
 * false. Stop fails when Invasions.stop reports nothing to stop. Each handler returns 1 on success
 * and 0 after sending an error message.
 */
package com.wellevo.linggango.linggango_tweaks.command;

import com.wellevo.linggango.linggango_tweaks.invasion.InvasionDef;
import com.wellevo.linggango.linggango_tweaks.invasion.InvasionLoader;
import com.wellevo.linggango.linggango_tweaks.invasion.Invasions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.Nullable;

/**
 * {@code /linggango_tweaks erasure start [force]|stop} — starts or stops the Erasure invasion.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ErasureCommand {

    private ErasureCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requirement with 2 sits on the root literal, so it covers start, start force and
        // stop alike.
        event.getDispatcher().register(Commands.m_82127_("linggango_tweaks")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("erasure")
                        .then(Commands.m_82127_("start")
                                .executes(context -> start(context.getSource(), false))
                                .then(Commands.m_82127_("force")
                                        .executes(context -> start(context.getSource(), true))))
                        .then(Commands.m_82127_("stop")
                                .executes(context -> stop(context.getSource())))));
    }

    /**
     * Scans definitions in InvasionLoader.all() order and returns the first with a non-null
     * erasure(); null when none has one, which start turns into an error.
     */
    private static @Nullable InvasionDef def() {
        for (InvasionDef def : InvasionLoader.all()) {
            if (def.erasure() != null) return def;
        }
        return null;
    }

    private static int start(CommandSourceStack source, boolean force) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        InvasionDef def = def();
        if (def == null) {
            source.m_81352_(Component.m_237113_("No Erasure is defined."));
            return 0;
        }
        if (force) {
            // Forced starts bypass every refusal check; the only failure reported is an invasion
            // already running.
            if (!Invasions.startForced(player, def)) {
                source.m_81352_(Component.m_237113_("An invasion is already going on here."));
                return 0;
            }
            return 1;
        }
        // NONE is the only refusal that lets the start go on.
        Invasions.Refusal refusal = Invasions.canStart(player, def);
        if (refusal != Invasions.Refusal.NONE) {
            // The refusal's enum name is lowercased for the message, so a constant named TOO_SOON
            // would read "Refused: too_soon".
            source.m_81352_(Component.m_237113_("Refused: " + refusal.name().toLowerCase()));
            return 0;
        }
        Invasions.start(player, def);
        return 1;
    }

    private static int stop(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Stop needs no definition lookup; it acts on whatever Invasions holds for this player.
        if (!Invasions.stop(player)) {
            source.m_81352_(Component.m_237113_("You have no running invasion."));
            return 0;
        }
        return 1;
    }
}
