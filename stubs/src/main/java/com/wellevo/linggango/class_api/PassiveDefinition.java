// Stand-in for com.wellevo.linggango.class_api.PassiveDefinition: only what this project calls.
package com.wellevo.linggango.class_api;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class PassiveDefinition {
    public boolean drawback() { return params.m_128471_("drawback"); }
    public net.minecraft.network.chat.Component name() { return net.minecraft.network.chat.Component.m_237113_(id.map(Object::toString).orElse("")); }
    public net.minecraft.network.chat.Component description() { return net.minecraft.network.chat.Component.m_237119_(); }
    public net.minecraft.world.item.ItemStack icon() { return net.minecraft.world.item.ItemStack.f_41583_; }
    private final Optional<ResourceLocation> id;
    private final CompoundTag params;

    public PassiveDefinition(Optional<ResourceLocation> id, CompoundTag params) {
        this.id = id;
        this.params = params;
    }

    public Optional<ResourceLocation> id() { return id; }
    public CompoundTag params() { return params; }
}
