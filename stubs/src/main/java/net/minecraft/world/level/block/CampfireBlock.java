// Stand-in for net.minecraft.world.level.block.CampfireBlock: only what this project calls.
package net.minecraft.world.level.block;

public class CampfireBlock extends BaseEntityBlock {
    public CampfireBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** isLitCampfire: the stand-in keeps no block state properties. */
    public static boolean m_51319_(net.minecraft.world.level.block.state.BlockState state) {
        return false;
    }
}
