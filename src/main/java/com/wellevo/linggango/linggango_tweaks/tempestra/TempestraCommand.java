/*
 * Registers a /tempestra weather command that needs permission level 2. The bare form reports the
 * saved tier and returns its multiplier times 100. Each tier subcommand stores that tier in the
 * overworld's TempestraWeather data and starts an overworld thunderstorm. It returns the storm's
 * duration in ticks, which is either the given duration or one sampled the vanilla way.
 */
package com.wellevo.linggango.linggango_tweaks.tempestra;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TempestraCommand {
    /**
     * The same name both defines the argument and reads it back, so the two uses must match.
     */
    private static final String DURATION_ARGUMENT = "duration";
    /** Sentinel meaning "pick a vanilla thunder duration". */
    private static final int VANILLA_DURATION = -1;

    private TempestraCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // One branch per tier, generated from the enum.
        LiteralArgumentBuilder<CommandSourceStack> weather = Commands.m_82127_("weather")
                .executes(context -> queryWeather(context.getSource()));
        // Subcommand literals come from each tier's id(), so adding an enum constant also adds a
        // subcommand.
        for (TempestraWeather.Type type : TempestraWeather.Type.values()) {
            weather.then(stormCommand(type));
        }

        event.getDispatcher().register(
                Commands.m_82127_("tempestra")
                        .requires(source -> source.m_6761_(2))
                        .then(weather)
        );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> stormCommand(TempestraWeather.Type type) {
        // TimeArgument has a minimum of 1 tick and yields an integer, so an explicit duration can
        // never equal the -1 sentinel.
        return Commands.m_82127_(type.id())
                .executes(context -> setWeather(context.getSource(), type, VANILLA_DURATION))
                .then(Commands.m_82129_(DURATION_ARGUMENT, TimeArgument.m_264474_(1))
                        .executes(context -> setWeather(context.getSource(), type, IntegerArgumentType.getInteger(context, DURATION_ARGUMENT))));
    }

    private static int queryWeather(CommandSourceStack source) {
        TempestraWeather.Type type = TempestraWeather.get(source.m_81377_()).type();
        source.m_288197_(() -> Component.m_237113_("Storms are set to a " + type.displayName()
                + ", at " + type.multiplier() + "x the usual lightning."), false);
        // For example, a 1.5x tier returns 150 and THUNDER_STORM returns 100.
        return Math.round(type.multiplier() * 100.0F);
    }

    private static int setWeather(CommandSourceStack source, TempestraWeather.Type type, int durationTicks) {
        // The storm always targets the overworld, whatever dimension the command source is in.
        ServerLevel overworld = source.m_81377_().m_129783_();
        int duration = durationTicks == VANILLA_DURATION
                ? ServerLevel.f_263755_.m_214085_(overworld.m_213780_())
                : durationTicks;

        // Set the tier before starting the storm.
        TempestraWeather.get(source.m_81377_()).setType(type);
        // Sets the clear-weather time to 0 and turns rain and thunder on for duration ticks; the
        // refresh on the next overworld tick then picks up the new tier.
        overworld.m_8606_(0, duration, true, true);
        source.m_288197_(() -> Component.m_237113_("Storms are now a " + type.displayName()
                + ", at " + type.multiplier() + "x the usual lightning."), true);
        return duration;
    }
}
