package com.wellevo.linggango.cozyhome.block.custom;

import com.wellevo.linggango.cozyhome.block.util.interfaces.SeatBlock;

import com.wellevo.linggango.cozyhome.block.custom.seatable.SeatWithCushionBlockEntity;
import com.wellevo.linggango.cozyhome.item.custom.CushionItem;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Base of the seats that keep a block entity (chairs, sofas, couches). TRIGGERED marks the seat
 * as occupied while a seat entity sits in it; using the block sits the player down.
 */
public abstract class AbstractSeatBlock extends BaseEntityBlock implements SeatBlock {
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;

    protected AbstractSeatBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // TRIGGERED starts false, meaning unoccupied. A subclass that overrides m_7926_ must still
        // add TRIGGERED through super, or setting it here throws.
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(TRIGGERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TRIGGERED);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // No cushion handling happens here. Subclasses that hold cushions call useCushion before
        // falling back to this.
        return SeatBlock.sitDown(state, world, pos, player);
    }

    /**
     * Puts a held cushion into an empty seat, or takes the seat's cushion back with shears, as the
     * couch does. PASS when the held item does neither, so the caller can sit the player down.
     */
    protected static InteractionResult useCushion(SeatWithCushionBlockEntity seat, Level world, BlockPos pos, Player player,
                                                  InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41720_() instanceof CushionItem && seat.m_7983_()) {
            // One cushion goes in whatever the held stack size; creative players keep theirs.
            ItemStack cushion = held.m_41777_();
            cushion.m_41764_(1);
            if (!player.m_7500_()) {
                held.m_41774_(1);
            }
            // The one-item copy goes in, so shrinking the held stack cannot change what the seat
            // holds.
            seat.m_272287_(cushion);
            world.m_5594_(player, pos, SoundEvents.f_12642_, SoundSource.BLOCKS, 1.0F, 1.0F);
            return InteractionResult.SUCCESS;
        }
        // Shears used on an empty seat fall through to PASS, so the player sits down instead.
        if (held.m_41720_() == Items.f_42574_ && !seat.m_7983_()) {
            // The cushion leaves the seat only if the player's inventory takes it.
            if (player.m_150109_().m_36054_(seat.m_272036_().m_41777_())) {
                seat.m_6211_();
                world.m_5594_(player, pos, SoundEvents.f_12344_, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            // SUCCESS even when the inventory is full, so a click with shears never sits the
            // player down.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /**
     * The seat's cushion drops when the block itself is replaced.
     */
    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real block change drops the cushion. A state change on the same block, like
        // TRIGGERED flipping when someone sits, leaves it in place.
        if (!state.m_60713_(newState.m_60734_()) && world.m_7702_(pos) instanceof Container container) {
            Containers.m_19002_(world, pos, container);
        }
        super.m_6810_(state, world, pos, newState, moved);
    }
}
