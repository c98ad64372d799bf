// Stand-in for net.minecraft.world.item.context.BlockPlaceContext: only what this project calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends net.minecraft.world.item.context.UseOnContext {
    /**
     * Built from another context's level, player, hand, stack and hit result, as Minecraft does.
     */
    public BlockPlaceContext(UseOnContext context) { super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_()); }
    public BlockPlaceContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack,
                             net.minecraft.world.phys.BlockHitResult hitResult) {
        super(player.m_9236_(), player, hand, stack, hitResult);
    }

    /** The player's horizontal facing first, then its opposite, up and down. */
    public net.minecraft.core.Direction[] m_6232_() {
        net.minecraft.core.Direction facing = m_8125_();
        // The order here depends only on horizontal facing, with UP and DOWN always last;
        // Minecraft orders all six by the player's full look angle.
        return new net.minecraft.core.Direction[] {facing, facing.m_122427_(), facing.m_122428_(), facing.m_122424_(),
                net.minecraft.core.Direction.UP, net.minecraft.core.Direction.DOWN};
    }

}
