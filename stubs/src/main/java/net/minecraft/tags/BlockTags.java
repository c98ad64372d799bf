// Stand-in for net.minecraft.tags.BlockTags: only what this project calls.
package net.minecraft.tags;
import net.minecraft.world.level.block.Block;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;

public class BlockTags {
    public static final TagKey<Block> f_144282_ = create(new ResourceLocation("mineable/pickaxe"));
    public static final TagKey<Block> f_144284_ = create(new ResourceLocation("needs_diamond_tool"));
    public static final TagKey<Block> f_144285_ = create(new ResourceLocation("needs_iron_tool"));
    public static final TagKey<Block> f_144286_ = create(new ResourceLocation("needs_stone_tool"));

    public static final TagKey<Block> f_13035_ = create(new ResourceLocation("leaves"));
    public static final TagKey<Block> f_13098_ = create(new ResourceLocation("snow"));
    public static TagKey<Block> create(ResourceLocation location) {
        return TagKey.m_203882_(Registries.f_256747_, location);
    }
}
