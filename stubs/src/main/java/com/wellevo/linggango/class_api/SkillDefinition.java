// Stand-in for com.wellevo.linggango.class_api.SkillDefinition: only what this project calls.
package com.wellevo.linggango.class_api;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class SkillDefinition {
    public boolean passive() { return cooldown <= 0 && id.isEmpty(); }
    public net.minecraft.network.chat.Component name() { return net.minecraft.network.chat.Component.m_237113_(id.map(Object::toString).orElse("")); }
    public net.minecraft.network.chat.Component description() { return net.minecraft.network.chat.Component.m_237119_(); }
    public net.minecraft.world.item.ItemStack icon() { return net.minecraft.world.item.ItemStack.f_41583_; }
    private final Optional<ResourceLocation> id;
    private final CompoundTag params;
    private final int cooldown;

    public SkillDefinition(Optional<ResourceLocation> id, CompoundTag params, int cooldown) {
        this.id = id;
        this.params = params;
        this.cooldown = cooldown;
    }

    public Optional<ResourceLocation> id() { return id; }
    public CompoundTag params() { return params; }
    public int cooldown() { return cooldown; }
}
