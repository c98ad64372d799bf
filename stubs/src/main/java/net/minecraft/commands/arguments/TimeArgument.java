// Stand-in for net.minecraft.commands.arguments.TimeArgument: only what this project calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class TimeArgument implements ArgumentType<Integer> {
    private final int minimum;

    private TimeArgument(int minimum) {
        this.minimum = minimum;
    }

    public static TimeArgument m_264474_(int minimum) {
        return new TimeArgument(minimum);
    }

    private static final SimpleCommandExceptionType ERROR_INVALID_UNIT = new SimpleCommandExceptionType(new LiteralMessage("Invalid unit"));
    private static final DynamicCommandExceptionType ERROR_TICK_COUNT_TOO_LOW = new DynamicCommandExceptionType(min -> new LiteralMessage("Tick count must not be less than " + min + ", found less"));

    /** A number with an optional unit: d (24000 ticks), s (20 ticks), t or none (1 tick); at least the minimum. */
    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        float value = reader.readFloat();
        String unit = reader.readUnquotedString();
        int factor = switch (unit) {
            case "", "t" -> 1;
            case "s" -> 20;
            case "d" -> 24000;
            // Minecraft throws this without the input position.
            default -> throw ERROR_INVALID_UNIT.createWithContext(reader);
        };
        int ticks = Math.round(value * factor);
        // Minecraft's error also gives the ticks found.
        if (ticks < minimum) throw ERROR_TICK_COUNT_TOO_LOW.createWithContext(reader, minimum);
        return ticks;
    }
}
