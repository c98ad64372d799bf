// Stand-in for Forge's TickEvent: only what this project calls.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public static class PlayerTickEvent extends TickEvent { public final net.minecraft.world.entity.player.Player player; public PlayerTickEvent(Phase phase, net.minecraft.world.entity.player.Player player) { super(Type.PLAYER, player.m_9236_().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER, phase); this.player = player; } }
    public final Type type;
    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(Type type, LogicalSide side, Phase phase) {
        this.type = type;
        this.side = side;
        this.phase = phase;
    }

    public enum Type {
        LEVEL, PLAYER, CLIENT, SERVER, RENDER
    }

    public enum Phase {
        START, END
    }

    public static class ServerTickEvent extends TickEvent {
        private final net.minecraft.server.MinecraftServer server;

        /**
         * haveTime is dropped here; Forge keeps it for haveTime().
         */
        public ServerTickEvent(Phase phase, java.util.function.BooleanSupplier haveTime, net.minecraft.server.MinecraftServer server) {
            super(Type.SERVER, LogicalSide.SERVER, phase);
            this.server = server;
        }

        public net.minecraft.server.MinecraftServer getServer() {
            return server;
        }
    }

    public static class RenderTickEvent extends TickEvent {
        /**
         * renderTickTime is dropped here; Forge stores it in a public field.
         */
        public RenderTickEvent(Phase phase, float renderTickTime) {
            super(Type.RENDER, LogicalSide.CLIENT, phase);
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(Type.CLIENT, LogicalSide.CLIENT, phase);
        }
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(LogicalSide side, Phase phase, Level level) {
            super(Type.LEVEL, side, phase);
            this.level = level;
        }
    }
}
