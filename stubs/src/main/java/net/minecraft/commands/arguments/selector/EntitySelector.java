// Stand-in for net.minecraft.commands.arguments.selector.EntitySelector: only what this project calls.
package net.minecraft.commands.arguments.selector;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed target: @s (the executing player), @p/@r (the executing player, else the first online
 * player), @a/@e (every online player), or a player's UUID.
 */
public class EntitySelector {
    private final String text;
    private final boolean single;

    public EntitySelector(String text, boolean single) {
        this.text = text;
        this.single = single;
    }

    public String getText() {
        return text;
    }

    /** The matching online players, in the order of the server's player list. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.m_81377_() == null ? List.of() : source.m_81377_().m_6846_().m_11314_();
        ServerPlayer self = source.m_230896_();
        List<ServerPlayer> out = new ArrayList<>();
        switch (text) {
            case "@s" -> {
                if (self != null) out.add(self);
            }
            // @r is not random here; Minecraft picks a random player.
            case "@p", "@r" -> {
                if (self != null) out.add(self);
                else if (!online.isEmpty()) out.add(online.get(0));
            }
            case "@a", "@e" -> out.addAll(online);
            default -> {
                for (ServerPlayer p : online) {
                    if (text.equalsIgnoreCase(p.m_20149_())) out.add(p);
                }
            }
        }
        return out;
    }
}
