// Stand-in for net.minecraft.world.level.block.FenceGateBlock: only what this project calls.
package net.minecraft.world.level.block;

public class FenceGateBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {

    public FenceGateBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    /** OPEN */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_53341_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_;
    /** POWERED */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_53342_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61448_;
    /** Read by name through ObfuscationReflectionHelper. */
    private final net.minecraft.sounds.SoundEvent openSound;
    private final net.minecraft.sounds.SoundEvent closeSound;

    /**
     * Ignores the wood type and sets both sounds to one fixed event; the game takes them from the
     * type.
     */
    public FenceGateBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties, net.minecraft.world.level.block.state.properties.WoodType type) {
        super(properties);
        this.openSound = net.minecraft.sounds.SoundEvents.f_12275_;
        this.closeSound = net.minecraft.sounds.SoundEvents.f_12275_;
    }
}
