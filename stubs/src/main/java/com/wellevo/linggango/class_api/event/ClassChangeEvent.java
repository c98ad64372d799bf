// Stand-in for com.wellevo.linggango.class_api.event.ClassChangeEvent: only what this project calls.
package com.wellevo.linggango.class_api.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClassChangeEvent extends Event {
    private final ServerPlayer player;

    public ClassChangeEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer player() { return player; }

    public static class Post extends ClassChangeEvent {
        public Post(ServerPlayer player) { super(player); }
    }
}
