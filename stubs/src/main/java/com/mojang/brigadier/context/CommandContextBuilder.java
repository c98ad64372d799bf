// Stand-in for com.mojang.brigadier.context.CommandContextBuilder: only what this project calls (and parsing needs).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What parsing has found so far: arguments, the command of the last node, the nodes and where each began. */
public class CommandContextBuilder<S> {
    private final S source;
    /**
     * Values are stored bare here; Brigadier stores each as a ParsedArgument with its range.
     */
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, int start) {
        nodes.add(node);
        starts.add(start);
        return this;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.starts.addAll(starts);
        copy.command = command;
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments, command);
    }
}
