// Stand-in for net.minecraft.world.level.block.SweetBerryBushBlock: only what this project calls.
package net.minecraft.world.level.block;

/**
 * Carries no growth, berry picking or bone meal logic, unlike Minecraft's.
 */
public class SweetBerryBushBlock extends net.minecraft.world.level.block.BushBlock implements net.minecraft.world.level.block.BonemealableBlock {

    public SweetBerryBushBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** AGE */
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty f_57244_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61407_;
}
