// Stand-in for net.minecraft.world.level.block.Block: only what this project calls.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The constructor builds the state definition from m_7926_, as the game does. */
public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike, net.minecraftforge.common.extensions.IForgeBlock {
    /** getCloneItemStack */
    public net.minecraft.world.item.ItemStack m_7397_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new net.minecraft.world.item.ItemStack(this);
    }
    /**
     * Drops nothing here, where the game spawns the block's loot.
     */
    public static void m_49881_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack tool) {}
    @Override
    public Item m_5456_() {
        return Item.f_41373_.getOrDefault(this, net.minecraft.world.item.Items.f_41852_);
    }

    public net.minecraft.network.chat.MutableComponent m_49954_() {
        // Uses the fixed key "block" for every block, where the game builds the key from the
        // block's description id.
        return Component.m_237115_("block");
    }

    protected final StateDefinition<Block, BlockState> f_49792_;
    private final net.minecraft.core.Holder.Reference<Block> builtInRegistryHolder = new net.minecraft.core.Holder.Reference<>(this);

    /** builtInRegistryHolder: remembers the tags bound to this block. */
    public net.minecraft.core.Holder.Reference<Block> m_204297_() {
        return builtInRegistryHolder;
    }
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.m_61101_(Block::m_49966_, BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
    }

    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
    }

    public void m_5548_(BlockGetter level, Entity entity) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final BlockState m_152465_(BlockState from) {
        BlockState state = m_49966_();
        for (Property property : from.m_60734_().m_49965_().m_61092_()) {
            if (state.m_61138_(property)) {
                state = state.m_61124_(property, from.m_61143_(property));
            }
        }
        return state;
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static Block m_49814_(Item item) {
        return item instanceof BlockItem blockItem ? blockItem.m_40614_() : Blocks.f_50016_;
    }

    /** popResource */
    public static void m_49840_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
    }
    /** dropResources(state, level, pos, blockEntity) */
    public static void m_49892_(BlockState state, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
    }
    /** pushEntitiesUp */
    public static BlockState m_49897_(BlockState oldState, BlockState newState, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos) {
        // Moves no entities here and only hands back newState; the game pushes entities out of the
        // new shape first.
        return newState;
    }
    /** getId */
    public static int m_49956_(BlockState state) {
        // Always 0 here, where the game gives the state's registry id.
        return 0;
    }
    /** stepOn */
    public void m_141947_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.Entity entity) {
    }
    /** animateTick */
    public void m_214162_(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
    }
    /** playerWillDestroy */
    public void m_5707_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
    }
    /** onDestroyedByPlayer (Forge) */
    public boolean onDestroyedByPlayer(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player, boolean willHarvest, net.minecraft.world.level.material.FluidState fluid) {
        m_5707_(level, pos, state, player);
        // Always places air with flag 3, ignoring the fluid argument; Forge places the fluid's
        // block and uses other flags on the client. With the stub level's setBlock this returns
        // false.
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
    /** asItem, plain name */
    public net.minecraft.world.item.Item asItem() {
        return m_5456_();
    }
}
