// Stand-in for net.minecraftforge.common.Tags: only what this project calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> NEEDS_NETHERITE_TOOL = BlockTags.create(new ResourceLocation("forge", "needs_netherite_tool"));
    }

    public static class EntityTypes {
        public static final TagKey<net.minecraft.world.entity.EntityType<?>> BOSSES = TagKey.m_203882_(
                net.minecraft.core.registries.Registries.f_256939_, new ResourceLocation("forge", "bosses"));
    }
}
