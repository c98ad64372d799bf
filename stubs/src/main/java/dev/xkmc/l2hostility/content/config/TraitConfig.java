// Stand-in for dev.xkmc.l2hostility.content.config.TraitConfig: only what this project calls.
package dev.xkmc.l2hostility.content.config;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class TraitConfig {
    public int min_level = 1;

    public TagKey<EntityType<?>> getWhitelistTag() {
        return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("l2hostility", "whitelist"));
    }
}
