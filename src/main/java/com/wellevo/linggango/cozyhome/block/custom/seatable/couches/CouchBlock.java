/*
 * Defines a couch seat that connects to neighbouring couches and keeps its colour and a cushion in
 * a CouchBlockEntity at the same position. Placing the block copies the stack's dye colour into
 * that entity. Right-clicking with a dye blends in a new colour, a cushion item stores one, and
 * shears take it back. Neighbour updates recompute the CONNECTION and SHAPE properties, and SHAPE
 * also sets the seat rotation. Falls onto the couch are softened, and entities landing on it
 * bounce.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable.couches;

import com.wellevo.linggango.cozyhome.block.custom.AbstractSeatBlock;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.HorizontalLinearConnectionBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.ConnectingBlock;
import com.wellevo.linggango.cozyhome.item.ModItems;
import com.wellevo.linggango.cozyhome.item.custom.CushionItem;
import com.wellevo.linggango.cozyhome.util.ModColorHandler;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class CouchBlock extends AbstractSeatBlock implements ConnectingBlock {
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.f_61398_;
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<HorizontalLinearConnectionBlock> CONNECTION = ModProperties.HORIZONTAL_CONNECTION;
    /**
     * A 16 by 16 slab that spans heights 2 to 8 in block units; the shape method below returns it
     * for every state, whatever the facing, connection or shape.
     */
    private static final VoxelShape BASE_SHAPE = m_49796_(0, 2, 0, 16, 8, 16);

    public CouchBlock(BlockBehaviour.Properties pSettings) {
        super(pSettings);
        // The resulting state is not registered as the default state
        this.m_49966_()
                .m_61124_(CONNECTION, HorizontalLinearConnectionBlock.SINGLE)
                .m_61124_(SHAPE, StairsShape.STRAIGHT)
                .m_61124_(FACING, Direction.NORTH);
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        // Each couch gets its own CouchBlockEntity, and the placement, interaction and removal
        // handlers below look it up at the same position.
        return new CouchBlockEntity(pPos, pState);
    }

    /**
     * Reads the colour from the stack the block came from, with the shared constant as the
     * fallback, and stores it on the entity before the superclass handling runs.
     */
    @Override
    public void m_6402_(Level pLevel, BlockPos pPos, BlockState pState, @Nullable LivingEntity pPlacer, ItemStack pStack) {
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof CouchBlockEntity couchBlockEntity) {
            int color = ModDyeUtil.getItemColor(pStack, -17170434);
            couchBlockEntity.setColor(color);
            // The entity is marked changed and the level is notified with the same state as old
            // and new, using flag 3, so the colour change is announced even though the block state
            // stays the same.
            couchBlockEntity.m_6596_();
            pLevel.m_7260_(pPos, pState, pState, 3);
        }

        super.m_6402_(pLevel, pPos, pState, pPlacer, pStack);
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return BASE_SHAPE;
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        // The superclass adds its own properties first, then FACING, CONNECTION and SHAPE are
        // added, so every couch state carries all of them.
        super.m_7926_(pBuilder);
        pBuilder.m_61104_(FACING, CONNECTION, SHAPE);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // requireNonNull throws if the superclass returns no state; otherwise FACING is taken from
        // the placement context's direction.
        return Objects.requireNonNull(super.m_5573_(ctx)).m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    public BlockState m_7417_(BlockState pState, Direction pDirection, BlockState pNeighborState, LevelAccessor pLevel, BlockPos pCurrentPos, BlockPos pNeighborPos) {
        // After the superclass update, CONNECTION and SHAPE are recomputed from the state and the
        // level at this position, so adding or removing a neighbouring couch reshapes this one.
        return super.m_7417_(pState, pDirection, pNeighborState, pLevel, pCurrentPos, pNeighborPos)
                .m_61124_(CONNECTION, HorizontalLinearConnectionBlock.setHorizontalConnection(pState, pLevel, pCurrentPos))
                .m_61124_(SHAPE, ModProperties.setStairShapeNoFlip(pState, pLevel, pCurrentPos));
    }

    /**
     * Picks a branch by the held item. A dye recolours the couch, a cushion item is stored only
     * when the couch has none, and shears take the cushion back. Any other item goes to the seat
     * superclass.
     */
    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        ItemStack itemstack = pPlayer.m_21120_(pHand);
        BlockEntity blockEntity = pLevel.m_7702_(pPos);

        if (blockEntity instanceof CouchBlockEntity couchBlockEntity) {
            ItemStack currentCushion = couchBlockEntity.m_272036_();
            Item itemToGive = itemstack.m_41720_();

            if (itemToGive instanceof DyeItem dye) {
                // The dye's colour is forced to full alpha and then combined with the current
                // colour by averageArgb, rather than replacing it.
                int alpha = ModDyeUtil.fullAlpha(dye.m_41089_().m_41070_());
                int currentColor = ModColorHandler.getBlockColor(couchBlockEntity, -17170434);
                int newColor = ModDyeUtil.averageArgb(currentColor, alpha);

                // If combining changes nothing, the player gets a status message and keeps the
                // dye.
                if (currentColor == newColor) {
                    pPlayer.m_5661_(Component.m_237115_("message.lg_cozyhome.same_color"), true);
                    return InteractionResult.SUCCESS;
                }

                couchBlockEntity.setColor(newColor);

                if (!pPlayer.m_7500_()) {
                    itemstack.m_41774_(1);
                }

                // The colour is synced through the shared util here, not through the
                // mark-and-notify pair used in the other branches.
                ModDyeUtil.syncColoredBlockEntity(couchBlockEntity);

                return InteractionResult.SUCCESS;
            } if (itemstack.m_41720_() instanceof CushionItem && !itemstack.m_41619_() && currentCushion.m_41619_()) {
                // Player is holding a cushion
                pPlayer.m_36246_(Stats.f_12982_.m_12902_(itemstack.m_41720_()));
                // A one-item copy is stored, so holding 5 cushions puts 1 on the couch, and 4 are
                // left when one is taken from the hand.
                ItemStack cushionCopy = itemstack.m_41777_();
                cushionCopy.m_41764_(1);
                if (!pPlayer.m_7500_()) {
                    itemstack.m_41774_(1);
                }
                if (couchBlockEntity.m_7983_()) {
                    couchBlockEntity.m_272287_(cushionCopy);
                }

                // The sound depends on the stored cushion: the hay cushion plays one event, and
                // every other cushion plays another.
                if (couchBlockEntity.m_272036_().m_41720_() == ModItems.HAY_CUSHION) {
                    pLevel.m_5594_(pPlayer, pPos, SoundEvents.f_11991_, SoundSource.BLOCKS, 1.0F, 1.0F);
                } else {
                    pLevel.m_5594_(pPlayer, pPos, SoundEvents.f_12642_, SoundSource.BLOCKS, 1.0F, 1.0F);
                }

                couchBlockEntity.m_6596_();
                pLevel.m_7260_(pPos, pState, pState, 3);

                // A game event is sent at the couch, with the player as its source, after the
                // cushion changes.
                pLevel.m_142346_(pPlayer, GameEvent.f_157792_, pPos);
                return InteractionResult.SUCCESS;
            } else if (!couchBlockEntity.m_7983_() && itemstack.m_41720_() == Items.f_42574_) {
                // Player is holding shears and cushion exists, remove the cushion
                ItemStack cushionCopy = currentCushion.m_41777_();
                // The copy goes into the player's inventory first. Only if it fits is the stored
                // cushion reduced; otherwise nothing changes and the method reaches the final
                // SUCCESS.
                if (pPlayer.m_150109_().m_36054_(cushionCopy)) {
                    // If the item was successfully added to the player's inventory
                    currentCushion.m_41774_(1); // Reduce the cushion item in the block
                    // Once the stored stack is empty it is replaced with the shared empty stack.
                    if (currentCushion.m_41619_()) {
                        couchBlockEntity.m_272287_(ItemStack.f_41583_); // No more cushion left
                    }
                    pLevel.m_5594_(pPlayer, pPos, SoundEvents.f_12344_, SoundSource.BLOCKS, 1.0F, 1.0F);

                    couchBlockEntity.m_6596_();
                    pLevel.m_7260_(pPos, pState, pState, 3);

                    pLevel.m_142346_(pPlayer, GameEvent.f_157792_, pPos);
                    return InteractionResult.SUCCESS;
                }
            } else {
                return super.m_6227_(pState, pLevel, pPos, pPlayer, pHand, pHit);
            }
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState pState, Level pLevel, BlockPos pPos, BlockState pNewState, boolean pIsMoving) {
        // Contents are released only when the block becomes a different block, not when just a
        // property changes. A Container block entity here is passed to Containers before the
        // superclass removal runs.
        if (!pState.m_60713_(pNewState.m_60734_())) {
            BlockEntity blockentity = pLevel.m_7702_(pPos);
            if (blockentity instanceof Container) {
                Containers.m_19002_(pLevel, pPos, (Container) blockentity);
            }
        }

        super.m_6810_(pState, pLevel, pPos, pNewState, pIsMoving);
    }

    @Override
    public void m_142072_(Level pLevel, BlockState pState, BlockPos pPos, Entity pEntity, float pFallDistance) {
        // The fall distance is halved before the superclass handles it, so a 10 block fall counts
        // as 5.
        super.m_142072_(pLevel, pState, pPos, pEntity, pFallDistance * 0.5F);
    }

    @Override
    public void m_5548_(BlockGetter pLevel, Entity pEntity) {
        // Entities for which this check returns true get the superclass behaviour, and all others
        // go through bounceEntity.
        if (pEntity.m_20162_()) {
            super.m_5548_(pLevel, pEntity);
        } else {
            bounceEntity(pEntity);
        }
    }

    /**
     * Only downward motion is reversed. The vertical speed is flipped and scaled by 0.66, and by a
     * further 0.8 for entities that are not living; horizontal speed is kept. For example, -0.5
     * becomes 0.33 for a living entity and 0.264 otherwise.
     */
    private void bounceEntity(Entity pEntity) {
        Vec3 vec3 = pEntity.m_20184_();
        if (vec3.f_82480_ < 0.0D) {
            double bounceFactor = pEntity instanceof LivingEntity ? 1.0D : 0.8D;
            pEntity.m_20334_(vec3.f_82479_, -vec3.f_82480_ * 0.66F * bounceFactor, vec3.f_82481_);
        }
    }

    @Override
    public float getSeatRotation(BlockState blockState, Level world, BlockPos pos) {
        // The rotation derived from SHAPE is turned half a turn, so 90 becomes 270; the sum is not
        // wrapped.
        return ModProperties.setSeatRotationFromShape(blockState) + 180;
    }

    @Override
    public float getSeatHeight(BlockState blockState) {
        return 0.4f;
    }

    @Override
    public boolean isMatchingBlock(BlockState blockState) {
        // Any block that is a CouchBlock, including a subclass, matches, whatever its state.
        return blockState.m_60734_() instanceof CouchBlock;
    }

    @Override
    public BlockState m_6843_(BlockState pState, Rotation pRotation) {
        // Rotation turns only FACING and leaves CONNECTION and SHAPE as they are.
        return pState.m_61124_(FACING, pRotation.m_55954_(pState.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState pState, Mirror pMirror) {
        // The mirror is turned into a rotation chosen from the current facing, and that rotation
        // is applied to the whole state.
        return pState.m_60717_(pMirror.m_54846_(pState.m_61143_(FACING)));
    }

    @Override
    public void m_5871_(ItemStack pStack, @org.jetbrains.annotations.Nullable BlockGetter pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        super.m_5871_(pStack, pLevel, pTooltip, pFlag);
        // The gray dyeable hint is added after any lines the superclass adds.
        pTooltip.add(Component.m_237115_("tooltip.lg_cozyhome.dyeable").m_130940_(ChatFormatting.GRAY));
    }
}
