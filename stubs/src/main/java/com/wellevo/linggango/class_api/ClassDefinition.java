// Stand-in for com.wellevo.linggango.class_api.ClassDefinition: only what this project calls.
package com.wellevo.linggango.class_api;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ClassDefinition {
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
