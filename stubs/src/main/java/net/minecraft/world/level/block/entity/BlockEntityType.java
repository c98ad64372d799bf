// Stand-in for net.minecraft.world.level.block.entity.BlockEntityType: only what this project calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntityType.BlockEntitySupplier<? extends T> factory;
    private final java.util.Set<net.minecraft.world.level.block.Block> validBlocks;

    /**
     * The dataType argument is dropped, and the factory and blocks are only stored, never used.
     */
    public BlockEntityType(BlockEntityType.BlockEntitySupplier<? extends T> factory, java.util.Set<net.minecraft.world.level.block.Block> validBlocks, Object dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntityType.BlockEntitySupplier<? extends T> factory;
        private final java.util.Set<net.minecraft.world.level.block.Block> validBlocks;

        private Builder(BlockEntityType.BlockEntitySupplier<? extends T> factory, java.util.Set<net.minecraft.world.level.block.Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> BlockEntityType.Builder<T> m_155273_(BlockEntityType.BlockEntitySupplier<? extends T> factory, net.minecraft.world.level.block.Block... validBlocks) {
            // Set.of throws IllegalArgumentException for a block listed twice, where Minecraft's
            // copy keeps just one.
            return new BlockEntityType.Builder<>(factory, java.util.Set.of(validBlocks));
        }

        public BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }

}
