// Stand-in for com.wellevo.linggango.class_api.event.ClassAvailabilityEvent: only what this project calls.
package com.wellevo.linggango.class_api.event;

import com.wellevo.linggango.class_api.ClassDefinition;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClassAvailabilityEvent extends Event {
    private final ServerPlayer player;
    private final ClassDefinition definition;
    private Component lockReason;

    public ClassAvailabilityEvent(ServerPlayer player, ClassDefinition definition) {
        this.player = player;
        this.definition = definition;
    }

    public ServerPlayer player() { return player; }
    public ClassDefinition definition() { return definition; }
    public void lock(Component reason) { this.lockReason = reason; }
    public Component lockReason() { return lockReason; }
}
