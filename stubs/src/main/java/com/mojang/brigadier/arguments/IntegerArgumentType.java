// Stand-in for com.mojang.brigadier.arguments.IntegerArgumentType: only what this project calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/** An int between minimum and maximum (inclusive); other values fail to parse. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    /**
     * These messages name only the bound; brigadier's integer range errors also name the value
     * found, as in "Integer must not be less than 1, found 0".
     */
    private static final DynamicCommandExceptionType TOO_SMALL = new DynamicCommandExceptionType(v -> new LiteralMessage("Integer must not be less than " + v));
    private static final DynamicCommandExceptionType TOO_BIG = new DynamicCommandExceptionType(v -> new LiteralMessage("Integer must not be more than " + v));

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, int.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum) {
            reader.setCursor(start);
            throw TOO_SMALL.createWithContext(reader, minimum);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw TOO_BIG.createWithContext(reader, maximum);
        }
        return result;
    }
}
