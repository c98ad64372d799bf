// Stand-in for net.minecraftforge.common.Tags: only what this project calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Biomes {
        public static final TagKey<net.minecraft.world.level.biome.Biome> IS_DESERT = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("forge", "is_desert"));
        public static final TagKey<net.minecraft.world.level.biome.Biome> IS_MOUNTAIN = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("forge", "is_mountain"));
        public static final TagKey<net.minecraft.world.level.biome.Biome> IS_PLAINS = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("forge", "is_plains"));
        public static final TagKey<net.minecraft.world.level.biome.Biome> IS_SANDY = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("forge", "is_sandy"));
        public static final TagKey<net.minecraft.world.level.biome.Biome> IS_SNOWY = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("forge", "is_snowy"));
        public static final TagKey<net.minecraft.world.level.biome.Biome> IS_SWAMP = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("forge", "is_swamp"));
    }

    public static class Blocks {
        public static final TagKey<Block> STONE = BlockTags.create(new ResourceLocation("forge", "stone"));
        public static final TagKey<Block> SANDSTONE = BlockTags.create(new ResourceLocation("forge", "sandstone"));
        public static final TagKey<Block> GRAVEL = BlockTags.create(new ResourceLocation("forge", "gravel"));
        public static final TagKey<Block> COBBLESTONE = BlockTags.create(new ResourceLocation("forge", "cobblestone"));
        public static final TagKey<Block> ORES = BlockTags.create(new ResourceLocation("forge", "ores"));
        public static final TagKey<Block> NEEDS_NETHERITE_TOOL = BlockTags.create(new ResourceLocation("forge", "needs_netherite_tool"));
    }

    public static class EntityTypes {
        public static final TagKey<net.minecraft.world.entity.EntityType<?>> BOSSES = TagKey.m_203882_(
                net.minecraft.core.registries.Registries.f_256939_, new ResourceLocation("forge", "bosses"));
    }
}
