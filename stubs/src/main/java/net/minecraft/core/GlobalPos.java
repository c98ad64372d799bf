// Stand-in for net.minecraft.core.GlobalPos: only what this project calls.
package net.minecraft.core;
import net.minecraft.world.level.Level;
import net.minecraft.resources.ResourceKey;

public class GlobalPos {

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
