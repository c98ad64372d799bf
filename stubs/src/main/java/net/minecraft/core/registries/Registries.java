// Stand-in for net.minecraft.core.registries.Registries: only what this project calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Registries {
    /** LOOT_FUNCTION_TYPE */
    public static final ResourceKey<Registry<net.minecraft.world.level.storage.loot.functions.LootItemFunctionType>> f_257015_ = ResourceKey.m_135788_(new ResourceLocation("loot_function_type"));
    /** PAINTING_VARIANT */
    public static final ResourceKey<Registry<net.minecraft.world.entity.decoration.PaintingVariant>> f_256836_ = ResourceKey.m_135788_(new ResourceLocation("painting_variant"));
    /** FEATURE */
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.feature.Feature<?>>> f_256833_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/feature"));
    /** ENTITY_TYPE, plain name */
    public static final ResourceKey<Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>>> f_256922_ = ResourceKey.m_135788_(new ResourceLocation("block_entity_type"));
    public static final ResourceKey<Registry<net.minecraft.world.inventory.MenuType<?>>> f_256798_ = ResourceKey.m_135788_(new ResourceLocation("menu"));
    public static final ResourceKey<Registry<net.minecraft.world.level.material.Fluid>> f_256808_ = ResourceKey.m_135788_(new ResourceLocation("fluid"));
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.m_135788_(new ResourceLocation("dimension"));

    public static final ResourceKey<Registry<net.minecraft.world.level.block.Block>> f_256747_ = ResourceKey.m_135788_(new ResourceLocation("block"));
    public static final ResourceKey<Registry<net.minecraft.world.item.Item>> f_256913_ = ResourceKey.m_135788_(new ResourceLocation("item"));
    public static final ResourceKey<Registry<net.minecraft.world.entity.EntityType<?>>> f_256939_ = ResourceKey.m_135788_(new ResourceLocation("entity_type"));
    public static final ResourceKey<Registry<net.minecraft.world.entity.EntityType<?>>> ENTITY_TYPE = f_256939_;
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.Structure>> f_256944_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/structure"));
    public static final ResourceKey<Registry<net.minecraft.world.level.biome.Biome>> f_256952_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    public static final ResourceKey<Registry<net.minecraft.world.item.CreativeModeTab>> f_279569_ = ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab"));

    public static final ResourceKey<Registry<net.minecraft.world.damagesource.DamageType>> f_268580_ = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    public static final ResourceKey<Registry<net.minecraft.world.effect.MobEffect>> f_256929_ = ResourceKey.m_135788_(new ResourceLocation("mob_effect"));
}
