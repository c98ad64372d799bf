/*
 * A dyeable, waterloggable tent that keeps its colour in a TentBlockEntity rather than in its
 * block state. Placing it copies the colour from the item into the block entity, and picking it
 * copies the colour back onto the item. Using a dye on it recolours it, while using an empty hand
 * flips OPEN. The dye path compares full-alpha colours, so applying the same dye again only shows
 * a message and keeps the dye.
 */
package com.wellevo.linggango.cozyhome.block.custom.restored;

import com.wellevo.linggango.cozyhome.util.ModColorHandler;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class TentBlock extends SimpleHorizontalBlock implements EntityBlock, SimpleWaterloggedBlock {
    /**
     * Toggled only by an empty-hand use, and reset to closed at placement.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public TentBlock(BlockBehaviour.Properties settings) {
        super(settings);
        m_49959_(m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OPEN, false)
                .m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(OPEN, WATERLOGGED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The tent starts closed and is waterlogged only when the spot already holds water. Facing
        // comes from the parent's placement state.
        FluidState fluidState = ctx.m_43725_().m_6425_(ctx.m_8083_());
        return super.m_5573_(ctx)
                .m_61124_(OPEN, false)
                .m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public void m_6402_(Level world, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        // The instanceof check skips colouring unless a TentBlockEntity is at the position. An
        // item without a colour gives the default value, which is also the block entity's starting
        // colour.
        BlockEntity blockEntity = world.m_7702_(pos);
        if (blockEntity instanceof TentBlockEntity tentBlockEntity) {
            tentBlockEntity.setColor(ModDyeUtil.getItemColor(stack, -393218));
        }
        super.m_6402_(world, pos, state, placer, stack);
    }

    /** Picking the tent gives a tent item of its colour. */
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        ItemStack stack = super.m_7397_(level, pos, state);
        // Reads the colour from the live block entity, with the same default that placement and
        // the entity use.
        ModDyeUtil.setItemColor(stack, ModColorHandler.getBlockColor(level.m_7702_(pos), -393218));
        return stack;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        ItemStack itemStack = player.m_21120_(hand);
        // Despite its name, this holds the block entity at the position, not a colour.
        BlockEntity oldColor = world.m_7702_(pos);

        // Only a dye in hand on a tent that has its entity takes the recolour path; anything else
        // falls through.
        if (oldColor instanceof TentBlockEntity tentBlockEntity && itemStack.m_41720_() instanceof DyeItem dyeItem) {
            int currentColor = ModColorHandler.getBlockColor(tentBlockEntity, -393218);
            // The dye colour is forced to full alpha before the comparison, so it matches a colour
            // stored earlier by the same dye.
            int newColor = ModDyeUtil.fullAlpha(dyeItem.m_41089_().m_41070_());

            // For the same colour, the message goes to the action bar (the true flag) and SUCCESS
            // is returned; no dye is used and nothing changes.
            if (currentColor == newColor) {
                player.m_5661_(Component.m_237115_("message.lg_cozyhome.same_color"), true);
                return InteractionResult.SUCCESS;
            }

            // setColor also syncs the new colour to clients.
            tentBlockEntity.setColor(newColor);

            // Creative players keep their dye; everyone else loses one.
            if (!player.m_7500_()) {
                itemStack.m_41774_(1);
            }

            return InteractionResult.SUCCESS;
        }

        // An empty hand toggles the tent open or closed
        if (itemStack.m_41619_()) {
            // Flag 3 both notifies neighbours and sends the new state to clients.
            world.m_7731_(pos, state.m_61122_(OPEN), 3);
            // SUCCESS on the client, CONSUME on the server.
            return InteractionResult.m_19078_(world.f_46443_);
        }

        // Items that are neither empty nor a dye pass, so the item's own use can run.
        return InteractionResult.PASS;
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter world, List<Component> tooltip, TooltipFlag context) {
        super.m_5871_(stack, world, tooltip, context);
        // Adds a grey dyeable line after the parent's tooltip lines.
        tooltip.add(Component.m_237115_("tooltip.lg_cozyhome.dyeable").m_130940_(ChatFormatting.GRAY));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every tent gets its own TentBlockEntity, which holds the colour.
        return new TentBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL makes the tent render from its block model.
        return RenderShape.MODEL;
    }
}
