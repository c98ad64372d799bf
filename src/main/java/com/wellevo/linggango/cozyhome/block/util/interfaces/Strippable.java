/*
 * Swaps a block for the block registered under its id with a "stripped_" prefix on the path when a
 * player uses it while holding an axe, also playing a sound and wearing down the axe.
 */
package com.wellevo.linggango.cozyhome.block.util.interfaces;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right clicking with an axe replaces the block with its "stripped_" registry counterpart, keeping its properties.
 */
public interface Strippable {

    static Block getStrippedVersion(BlockState state) {
        ResourceLocation resourcelocation = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        // Keeps the namespace and prefixes only the path, so mymod:oak_chair becomes
        // mymod:stripped_oak_chair.
        ResourceLocation resourcelocation1 = new ResourceLocation(resourcelocation.m_135827_(), "stripped_" + resourcelocation.m_135815_());
        return BuiltInRegistries.f_256975_.m_7745_(resourcelocation1);
    }


    /**
     * Call from the block's use handler.
     * */
    static InteractionResult onUseWithItem(ItemStack stack, BlockState state, Level world, BlockPos pos,
                                           Player player, InteractionHand hand, BlockHitResult hit) {
        Block block = Strippable.getStrippedVersion(state);
        // A lookup result equal to Blocks.f_50016_ is treated as having no stripped counterpart
        // and leads to PASS.
        if (block != Blocks.f_50016_) {
            // Reads the item from the player's hand rather than from the stack argument.
            ItemStack itemstack = player.m_21120_(hand);
            if (itemstack.m_41720_() instanceof AxeItem) {
                // The world changes only when f_46443_ is false; otherwise success is still
                // returned, so both sides agree that the axe was used.
                if (!world.f_46443_) {
                    world.m_7731_(pos, block.m_152465_(state), 11);
                    world.m_5594_((Player)null, pos, SoundEvents.f_11688_, SoundSource.BLOCKS, 1.0F, 1.0F);
                    // Costs one point of durability; the callback maps the hand to its equipment
                    // slot for the break handling.
                    itemstack.m_41622_(1, player, (entity) -> {
                        entity.m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                    });
                }
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }


}
