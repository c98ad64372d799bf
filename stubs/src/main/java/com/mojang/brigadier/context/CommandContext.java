// Stand-in for com.mojang.brigadier.context.CommandContext: only what this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** The source and the parsed arguments (by name) of a command being run. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<?> boxed = clazz;
        // Only these five primitives map to their wrappers; brigadier also maps byte, short and
        // char, so those classes fail here.
        if (clazz == int.class) boxed = Integer.class;
        else if (clazz == boolean.class) boxed = Boolean.class;
        else if (clazz == double.class) boxed = Double.class;
        else if (clazz == float.class) boxed = Float.class;
        else if (clazz == long.class) boxed = Long.class;
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
