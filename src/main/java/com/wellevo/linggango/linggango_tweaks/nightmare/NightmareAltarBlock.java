/*
 * Defines the altar block: a three-part shape, a block entity per altar that holds the offerings
 * and serves as the menu provider, and a use action that opens the altar menu. On the server,
 * using it takes the boss roots the player has beaten from Nightmare.beaten (deduplicated, limited
 * to the boss tag and sorted by id), turns them into id strings, and writes them with the altar
 * position into the screen-opening buffer so the client menu gets the same list.
 */
package com.wellevo.linggango.linggango_tweaks.nightmare;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The altar body. Every offering lives in the block entity, which drops them when the altar is broken;
 * using the altar opens its menu with the bosses the player has beaten.
 */
public class NightmareAltarBlock extends BaseEntityBlock {
    /**
     * Union of three boxes in pixel units: a full-width 4-pixel base, a stem inset 2.5 pixels on
     * each side from y 4 to 11, and a dais inset 1 pixel from y 11 to 15, so the top sits one
     * pixel below a full block.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            m_49796_(0, 0, 0, 16, 4, 16),    // base
            m_49796_(2.5, 4, 2.5, 13.5, 11, 13.5),    // stem
            m_49796_(1, 11, 1, 15, 15, 15));   // dais

    public NightmareAltarBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(4.0F, 1200.0F)
                .m_60918_(SoundType.f_154677_)
                .m_60953_(state -> 9)
                .m_278166_(PushReaction.BLOCK)
                .m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NightmareAltarBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the screen itself opens through the server's openScreen
        // call.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Falls through to PASS when the player is not a ServerPlayer or the block entity at pos
        // is not an altar.
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof NightmareAltarBlockEntity altar) {
            List<String> beaten = Nightmare.beaten(sp).stream().map(Nightmare::id).toList();
            NetworkHooks.openScreen(sp, altar, buf -> NightmareAltarMenu.writeBeaten(buf, pos, beaten));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only when the block itself goes away are the offerings dropped, not on a mere state change.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof NightmareAltarBlockEntity altar) {
            altar.dropOfferings();
        }
        // Runs after dropping because the base removal discards the block entity, whose offerings
        // would then be unreachable.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237115_("block.linggango_tweaks.nightmare_altar.tooltip1"));
        tooltip.add(Component.m_237115_("block.linggango_tweaks.nightmare_altar.tooltip2"));
    }
}
