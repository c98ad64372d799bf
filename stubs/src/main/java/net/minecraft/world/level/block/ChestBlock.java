// Stand-in for net.minecraft.world.level.block.ChestBlock: only what this project calls.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;

public class ChestBlock extends net.minecraft.world.level.block.Block {

    public ChestBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** TYPE */
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.m_61587_("type", ChestType.class);
    /** getConnectedDirection */
    public static Direction m_51584_(BlockState state) {
        // Always north here; the game derives it from the chest's facing and type.
        return Direction.NORTH;
    }
}
