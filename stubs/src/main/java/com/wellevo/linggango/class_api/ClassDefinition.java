// Stand-in for com.wellevo.linggango.class_api.ClassDefinition: only what this project calls.
package com.wellevo.linggango.class_api;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ClassDefinition {
    public int color() { return data.m_128441_("color") ? data.m_128451_("color") : 0xFFFFFF; }
    public java.util.List<String> tags() { return java.util.List.of(); }
    public net.minecraft.world.item.ItemStack icon() { return net.minecraft.world.item.ItemStack.f_41583_; }
    public net.minecraft.network.chat.Component name() { return net.minecraft.network.chat.Component.m_237115_("class." + id + ".name"); }
    public net.minecraft.network.chat.Component description() { return net.minecraft.network.chat.Component.m_237115_("class." + id + ".description"); }
    public java.util.List<net.minecraft.network.chat.Component> stats() { return java.util.List.of(); }
    public java.util.List<AttributeEntry> attributes() { return java.util.List.of(); }
    public double growth() { return 0.0; }
    private final String id;
    private final Optional<SkillDefinition> skill;
    private final List<PassiveDefinition> passives;
    private final CompoundTag data;

    public ClassDefinition(String id, Optional<SkillDefinition> skill, List<PassiveDefinition> passives, CompoundTag data) {
        this.id = id;
        this.skill = skill;
        this.passives = passives;
        this.data = data;
    }

    public String id() { return id; }
    public Optional<SkillDefinition> skill() { return skill; }
    public List<PassiveDefinition> passives() { return passives; }
    public CompoundTag data() { return data; }
}
