// Stand-in for net.minecraft.core.GlobalPos: only what this project calls.
package net.minecraft.core;
import net.minecraft.world.level.Level;
import net.minecraft.resources.ResourceKey;

public class GlobalPos {
    /** CODEC: "dimension@packedPos" in this stand-in (the game writes a dimension and a pos field) */
    public static final com.mojang.serialization.Codec<GlobalPos> f_122633_ = com.mojang.serialization.Codec.STRING.comapFlatMap(
            s -> {
                int at = s.lastIndexOf('@');
                net.minecraft.resources.ResourceLocation dim = at < 0 ? null : net.minecraft.resources.ResourceLocation.m_135820_(s.substring(0, at));
                if (dim == null) return com.mojang.serialization.DataResult.error(() -> "Not a global position: " + s);
                try {
                    return com.mojang.serialization.DataResult.success(new GlobalPos(
                            ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, dim), BlockPos.m_122022_(Long.parseLong(s.substring(at + 1)))));
                } catch (NumberFormatException e) {
                    return com.mojang.serialization.DataResult.error(() -> "Not a global position: " + s);
                }
            },
            p -> p.dimension.m_135782_() + "@" + p.pos.m_121878_());

    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
        this.dimension = dimension;
        this.pos = pos;
    }
    /** of */
    public static GlobalPos m_122643_(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
    /** dimension */
    public ResourceKey<Level> m_122640_() {
        return dimension;
    }
    /** pos */
    public BlockPos m_122646_() {
        return pos;
    }
    @Override
    public boolean equals(Object o) {
        return o instanceof GlobalPos other && dimension.equals(other.dimension) && pos.equals(other.pos);
    }
    @Override
    public int hashCode() {
        return java.util.Objects.hash(dimension, pos);
    }
}
