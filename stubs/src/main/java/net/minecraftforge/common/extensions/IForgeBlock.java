// Stand-in for net.minecraftforge.common.extensions.IForgeBlock: only what this project calls.
package net.minecraftforge.common.extensions;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.Entity;
import net.minecraft.core.BlockPos;

public interface IForgeBlock {

    default SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
        return state.m_60827_();
    }
    default ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return new ItemStack(state.m_60734_());
    }
    default boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        // Always true here; Forge checks the player's tool.
        return true;
    }
    default float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        // Always zero here; Forge returns the block's resistance.
        return 0.0F;
    }
    default boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos facingPos, net.minecraft.core.Direction facing, net.minecraftforge.common.IPlantable plantable) {
        // Always false here; Forge checks the plant type.
        return false;
    }
}
