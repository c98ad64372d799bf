// Stand-in for com.wellevo.linggango.class_api.event.ClassKitEvent: only what this project calls.
package com.wellevo.linggango.class_api.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ClassKitEvent extends Event {
    private final ServerPlayer player;
    private final List<ItemStack> items = new ArrayList<>();

    public ClassKitEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer player() { return player; }
    public void addItem(ItemStack stack) { items.add(stack); }
    public List<ItemStack> items() { return items; }
}
