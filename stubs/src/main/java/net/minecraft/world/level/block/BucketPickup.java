// Stand-in for net.minecraft.world.level.block.BucketPickup: only what this project calls.
package net.minecraft.world.level.block;

/**
 * Both have defaults here; the game's interface leaves them abstract.
 */
public interface BucketPickup {

    /** pickupBlock */
    default net.minecraft.world.item.ItemStack m_142598_(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return net.minecraft.world.item.ItemStack.f_41583_;
    }
    /** getPickupSound */
    default java.util.Optional<net.minecraft.sounds.SoundEvent> m_142298_() {
        return java.util.Optional.empty();
    }
}
