// Stand-in for net.minecraft.world.level.block.Blocks: only what this project calls.
package net.minecraft.world.level.block;

/**
 * Every field here is a plain Block with the same default properties, except three that use the
 * light, fire and snow layer subclasses; in the game, most entries have their own subclass and
 * settings and are registered under ids.
 */
public class Blocks {
    public static final Block f_220864_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50037_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50062_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50069_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50079_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50129_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50352_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50440_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152470_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152471_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_220838_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_271115_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50050_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50051_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50052_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50053_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50054_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50055_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50135_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50195_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50196_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50599_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152550_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152597_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50058_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50065_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50156_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50375_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50742_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50745_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152480_ = new LightBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152537_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152544_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152551_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_152588_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_49994_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50322_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50330_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50354_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50627_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50652_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50450_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());

    public static final Block f_49990_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50016_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50034_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50035_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50083_ = new FireBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50086_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    /** SNOW */
    public static final Block f_50125_ = new SnowLayerBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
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
    public static final Block f_152490_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_220861_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50080_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50084_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50183_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50257_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50258_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50259_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50260_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50441_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50443_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50446_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50469_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50489_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50492_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
    public static final Block f_50723_ = new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
}
