// Stand-in for com.mojang.brigadier.CommandDispatcher: only what this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree; parse walks it word by word (a literal named by the next word wins over
 * arguments; nodes whose requires() fails for the source are skipped), execute runs the command of
 * the last node reached. Errors are CommandSyntaxExceptions: "Unknown command", "Incorrect argument
 * for command", or the argument's own parse error.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().getNodes().isEmpty()) throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
            throw CommandSyntaxException.UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
        CommandContext<S> context = parse.getContext().build(reader.getString());
        // Runs only the last node's command once and returns its result; brigadier's execute also
        // follows redirects and forks and adds up their results, which this stub does not do.
        return command.run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            } catch (RuntimeException ex) {
                // A RuntimeException thrown by a node's parse becomes an "Incorrect argument for
                // command" error carrying the exception's message and pointing at where the node
                // began; brigadier instead reports it as "Could not parse command: " plus that
                // message, at the reader's position.
                errors.put(child, new CommandSyntaxException(CommandSyntaxException.UNKNOWN_ARGUMENT, new LiteralMessage(String.valueOf(ex.getMessage())), reader.getString(), cursor));
                continue;
            }
            context.withCommand(child.getCommand());
            context.withNode(child, cursor);
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                    .thenComparing(p -> !p.getExceptions().isEmpty()));
            return potentials.get(0);
        }
        return new ParseResults<>(contextSoFar, originalReader, errors);
    }

}
