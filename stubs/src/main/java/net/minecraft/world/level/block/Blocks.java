// Stand-in for net.minecraft.world.level.block.Blocks: only what this project calls.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50450_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());

    public static final Block f_49990_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50016_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50034_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50035_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50083_ = new FireBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50086_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50125_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50126_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50132_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50134_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50141_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50192_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50198_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50274_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50359_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50360_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50398_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50493_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50685_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50705_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50730_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50752_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());

    public static final Block f_49992_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());

    public static final Block f_49993_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());

    public static final Block f_50136_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
}
