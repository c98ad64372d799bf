/*
 * Reacts to Forge events for right-clicks on blocks and for falls. A right-click goes to one of
 * three handlers: holding Items.f_41979_ tries to add snow, a main-hand click on snow tries to
 * take a layer, and anything else tries to stack a slab onto a snowy slab. Each handler returns
 * true once it has acted, and the event is then cancelled with a result so vanilla handling does
 * not run. Handlers run their checks whatever the value of level.f_46443_, but change the world
 * only when it is false, returning true early otherwise. Falls have their damage multiplier scaled
 * by Snow.landingScale when soft landing is on.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SnowEvents {

    private SnowEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!SnowConfig.enabled) {
            return;
        }
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        ItemStack stack = event.getItemStack();
        InteractionHand hand = event.getHand();
        boolean done;
        // The item test comes first, so holding that item on snow always goes to placement, never
        // to taking.
        if (stack.m_150930_(Items.f_41979_)) {
            done = placeSnow(event, player, level, pos, state, stack);
        } else if (hand == InteractionHand.MAIN_HAND && Snow.isSnow(state) && !player.m_5833_()) {
            done = takeSnow(player, level, pos, state, stack, hand);
        } else {
            done = stackSlab(player, level, pos, state, stack, event.getFace());
        }
        if (done) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
        }
    }

    private static boolean takeSnow(Player player, Level level, BlockPos pos, BlockState state, ItemStack stack,
                                    InteractionHand hand) {
        boolean shovel = SnowConfig.shovelScoop && stack.canPerformAction(ToolActions.SHOVEL_DIG);
        boolean crouch = SnowConfig.crouchSnowball && stack.m_41619_() && player.m_21206_().m_41619_() && player.m_36341_();
        // Parsed as "neither shovel nor crouch" or "the m_36326_ check fails". In either case the
        // click falls through to vanilla handling.
        if (!shovel && !crouch || !player.m_36326_()) {
            return false;
        }
        if (level.f_46443_) {
            return true;
        }
        // The level event for Blocks.f_50125_ is played before the layer is removed.
        level.m_46796_(2001, pos, Block.m_49956_(Blocks.f_50125_.m_49966_()));
        Snow.shrink(level, pos, state);
        ItemStack ball = new ItemStack(Items.f_42452_);
        // With a shovel, the snowball drops at the block and the tool loses one durability. The
        // crouch path puts the snowball in the inventory, drops it by the player when the
        // inventory can't take it, and gives nothing at all when f_35937_ is set.
        if (shovel) {
            Block.m_49840_(level, pos, ball);
            stack.m_41622_(1, player, owner -> owner.m_21190_(hand));
        } else if (!player.m_150110_().f_35937_ && !player.m_150109_().m_36054_(ball)) {
            player.m_36176_(ball, false);
        }
        return true;
    }

    private static boolean placeSnow(
        PlayerInteractEvent.RightClickBlock event,
        Player player,
        Level level,
        BlockPos pos,
        BlockState state,
        ItemStack stack
    ) {
        BlockPos target = pos;
        BlockState at = state;
        // A block that is neither a cover nor coverable makes the click aim at the neighbour on
        // the clicked face, as block placement does.
        if (!(at.m_60734_() instanceof SnowCover) && !Snow.coverable(level, target, at)) {
            // a replaceable block is left to vanilla placement
            if (at.m_60629_(new BlockPlaceContext(player, event.getHand(), stack, event.getHitVec()))) {
                return false;
            }
            // A missing face counts as UP, both here and in the permission check below.
            Direction face = event.getFace() == null ? Direction.UP : event.getFace();
            target = pos.m_121945_(face);
            at = level.m_8055_(target);
            if (!(at.m_60734_() instanceof SnowCover) && !Snow.coverable(level, target, at)) {
                return false;
            }
        }
        if (!player.m_36204_(target, event.getFace() == null ? Direction.UP : event.getFace(), stack)) {
            return false;
        }
        // An existing cover is refused if its layer count can't change, if it already holds 8
        // layers, or if it carries SNOW but Snow.canHoldSnow fails at the target.
        if (at.m_60734_() instanceof SnowCover && (
            !Snow.growable(at)
                || Snow.layers(at) >= 8
                || at.m_61138_(SnowCover.SNOW) && !Snow.canHoldSnow(level, target)
        )) {
            return false;
        }
        if (level.f_46443_) {
            return true;
        }
        // Existing covers grow and other blocks are covered. If either call returns false, the
        // event stays uncancelled and vanilla handling continues.
        boolean placed = at.m_60734_() instanceof SnowCover
            ? Snow.grow(level, target, at, 8)
            : Snow.cover(level, target, at, 1, 3);
        if (!placed) {
            return false;
        }
        SoundType sound = SoundType.f_56747_;
        // Volume is (v + 1) / 2 and pitch is multiplied by 0.8. For example, a sound with volume
        // 1.0 and pitch 1.0 plays at volume 1.0 and pitch 0.8.
        level.m_5594_(null, target, sound.m_56777_(), SoundSource.BLOCKS, (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
        if (player instanceof ServerPlayer server) {
            CriteriaTriggers.f_10591_.m_285767_(server, target, stack);
        }
        // One item is consumed unless the f_35937_ ability is set.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return true;
    }

    private static boolean stackSlab(
        Player player,
        Level level,
        BlockPos pos,
        BlockState state,
        ItemStack stack,
        Direction face
    ) {
        // Only a click on the top face of a SnowySlabBlock while holding a block item qualifies.
        if (!(state.m_60734_() instanceof SnowySlabBlock) || face != Direction.UP || !(stack.m_41720_() instanceof BlockItem item)) {
            return false;
        }
        BlockState slab = Snow.contained(level, pos, state);
        // The held item's block must be the slab inside the cover, so only a matching slab can
        // double it.
        if (!slab.m_60713_(item.m_40614_()) || !(slab.m_60734_() instanceof SlabBlock) || !player.m_36204_(pos, face, stack)) {
            return false;
        }
        if (level.f_46443_) {
            return true;
        }
        BlockState full = slab.m_61124_(SlabBlock.f_56353_, SlabType.DOUBLE);
        // Setting the double slab at this position replaces the cover, so its snow and block
        // entity are gone.
        level.m_46597_(pos, full);
        SoundType sound = full.getSoundType(level, pos, player);
        level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS, (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
        if (player instanceof ServerPlayer server) {
            CriteriaTriggers.f_10591_.m_285767_(server, pos, stack);
        }
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return true;
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!SnowConfig.enabled || !SnowConfig.softLanding) {
            return;
        }
        float scale = Snow.landingScale(event.getEntity().m_9236_(), event.getEntity().m_20183_());
        // A scale of 1 or more leaves the multiplier unchanged, so snow never raises fall damage.
        // For example, a multiplier of 1.0 with a scale of 0.6 becomes 0.6.
        if (scale < 1.0F) {
            event.setDamageMultiplier(event.getDamageMultiplier() * scale);
        }
    }
}
