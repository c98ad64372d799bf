// Stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * StructureEntityInfo holds only a mutable tag, where Minecraft's holds final positions and tag.
 */
public class StructureTemplate {
    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {
    }

    public static final class Palette {
        private final java.util.List<StructureBlockInfo> blocks;

        Palette(java.util.List<StructureBlockInfo> blocks) {
            this.blocks = blocks;
        }

        /** blocks */
        public java.util.List<StructureBlockInfo> m_74652_() {
            return blocks;
        }
    }
    public static class StructureEntityInfo {
        public CompoundTag f_74685_;
    }
}
