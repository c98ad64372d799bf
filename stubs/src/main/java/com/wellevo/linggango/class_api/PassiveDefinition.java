// Stand-in for com.wellevo.linggango.class_api.PassiveDefinition: only what this project calls.
package com.wellevo.linggango.class_api;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class PassiveDefinition {
    private final Optional<ResourceLocation> id;
    private final CompoundTag params;

    public PassiveDefinition(Optional<ResourceLocation> id, CompoundTag params) {
        this.id = id;
        this.params = params;
    }

    public Optional<ResourceLocation> id() { return id; }
    public CompoundTag params() { return params; }
}
