// Stand-in for net.minecraft.tags.BlockTags: only what this project calls.
package net.minecraft.tags;
import net.minecraft.world.level.block.Block;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;

/**
 * The tags from f_13029_ through f_276549_ take their own field names as paths. Minecraft's block
 * tags carry descriptive paths instead, so only the tags from mineable/pickaxe down use paths of
 * that kind.
 */
public class BlockTags {
    public static final TagKey<Block> f_13029_ = create(new ResourceLocation("f_13029_"));
    public static final TagKey<Block> f_13061_ = create(new ResourceLocation("f_13061_"));
    public static final TagKey<Block> f_144267_ = create(new ResourceLocation("f_144267_"));
    public static final TagKey<Block> f_144274_ = create(new ResourceLocation("f_144274_"));
    public static final TagKey<Block> f_144276_ = create(new ResourceLocation("f_144276_"));
    public static final TagKey<Block> f_184228_ = create(new ResourceLocation("f_184228_"));
    public static final TagKey<Block> f_198156_ = create(new ResourceLocation("f_198156_"));
    public static final TagKey<Block> f_144279_ = create(new ResourceLocation("f_144279_"));
    public static final TagKey<Block> f_13073_ = create(new ResourceLocation("f_13073_"));
    public static final TagKey<Block> f_144280_ = create(new ResourceLocation("f_144280_"));
    public static final TagKey<Block> f_144281_ = create(new ResourceLocation("f_144281_"));
    public static final TagKey<Block> f_144283_ = create(new ResourceLocation("f_144283_"));
    public static final TagKey<Block> f_13036_ = create(new ResourceLocation("f_13036_"));
    public static final TagKey<Block> f_13055_ = create(new ResourceLocation("f_13055_"));
    public static final TagKey<Block> f_13093_ = create(new ResourceLocation("f_13093_"));
    public static final TagKey<Block> f_13106_ = create(new ResourceLocation("f_13106_"));
    public static final TagKey<Block> f_144271_ = create(new ResourceLocation("f_144271_"));
    public static final TagKey<Block> f_276549_ = create(new ResourceLocation("f_276549_"));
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
