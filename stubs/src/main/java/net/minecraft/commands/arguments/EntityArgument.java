// Stand-in for net.minecraft.commands.arguments.EntityArgument: only what this project calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

import java.util.Collection;
import java.util.List;

/** A player target: a selector (@s, @p, @r, @a, @e) or a player UUID; see EntitySelector. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType f_91436_ = new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType f_91438_ = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType ERROR_EXPECTED = new SimpleCommandExceptionType(new LiteralMessage("Expected a player"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    /** getPlayer: exactly one player, else "No player was found". */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw f_91438_.create();
        return players.get(0);
    }

    /** getPlayers: at least one player, else "No player was found". */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw f_91438_.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Everything up to the next space is the target, so selector options in brackets are not
        // parsed; @e passes as players, which Minecraft's player arguments reject.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) throw ERROR_EXPECTED.createWithContext(reader);
        boolean many = text.equals("@a") || text.equals("@e");
        if (single && many) {
            reader.setCursor(start);
            // For a player argument Minecraft gives its one-player-only error here rather than
            // this one-entity message.
            throw f_91436_.createWithContext(reader);
        }
        return new EntitySelector(text, single || !many);
    }
}
