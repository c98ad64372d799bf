// Stand-in for net.minecraft.world.entity.item.FallingBlockEntity: only what this project calls.
package net.minecraft.world.entity.item;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }
    /** dropItem */
    public boolean f_31943_ = true;
    /** fall: creates the falling block at the position and adds it to the level */
    public static FallingBlockEntity m_201971_(Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Ignores the state and leaves the block, unlike the game.
        FallingBlockEntity entity = new FallingBlockEntity(null, level);
        entity.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        level.m_7967_(entity);
        return entity;
    }
    /** setHurtsEntities */
    public void m_149656_(float damagePerDistance, int maxDamage) {
    }
}
