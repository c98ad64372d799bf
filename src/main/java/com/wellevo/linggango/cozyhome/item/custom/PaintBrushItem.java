/*
 * Brush item that also paints. Used on a sofa, couch, lamp or tent block entity while the stack
 * carries a numeric display color, it writes that color into the block entity on the server and
 * syncs it; on any other target it falls back to the inherited brush use. While the use is held,
 * m_5929_ brushes on a 10-tick rhythm. Each time, it spawns dust through m_278154_, whose
 * direction comes from DustParticlesOffset.fromSide, and plays a sound. On the server it also
 * brushes a BrushableBlockEntity and wears the stack by 1 when that succeeds.
 */
package com.wellevo.linggango.cozyhome.item.custom;

import com.wellevo.linggango.cozyhome.block.custom.lamps.LampBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.restored.TentBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlockEntity;
import com.wellevo.linggango.cozyhome.util.ModColorHandler;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;
import com.wellevo.linggango.cozyhome.util.ModScreenTexts;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PaintBrushItem extends BrushItem implements DyeableLeatherItem {
    private static final ChatFormatting CAPTION = ChatFormatting.GRAY;
    
    public PaintBrushItem(Item.Properties settings) {
        super(settings);
    }
    
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack itemStack = context.m_43722_();
        Level level = context.m_43725_();
        BlockPos blockPos = context.m_8083_();
        
        level.m_8055_(blockPos);
        BlockEntity blockEntity = level.m_7702_(blockPos);
        
        // m_41737_ gives null without a display tag, so that is checked before the color lookup.
        // Type 99 in m_128425_ accepts any numeric tag type.
        if (itemStack.m_41737_("display") != null && itemStack.m_41737_("display").m_128425_("color", 99) && isPaintable(blockEntity)) {
            int color = ModDyeUtil.fullAlpha(ModDyeUtil.getItemColor(itemStack, 0xFFF9FFFE));
            
            int blockColor = ModColorHandler.getBlockColor(blockEntity, 0xFEF9FFFE);
            
            // The colors are computed on both sides, but only the server changes the block; the
            // client still returns SUCCESS below.
            if (!level.f_46443_) {
                Player player = context.m_43723_();
                
                // Painting a block its current color only sends the same_color message, when a
                // player exists, and skips the write, sync and sound.
                if (blockColor == color) {
                    if (player != null)
                        player.m_5661_(Component.m_237115_("message.lg_cozyhome.same_color"), true);
                    return InteractionResult.SUCCESS;
                }
                
                ((ModDyeUtil.ColoredBlockEntity) blockEntity).setColor(color);
                // Sync follows setColor so the value synced is the new color.
                ModDyeUtil.syncColoredBlockEntity(blockEntity);
                
                level.m_5594_(player, blockPos, SoundEvents.f_276624_, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            
            return InteractionResult.SUCCESS;
        }
        
        // Without a display color or a paintable block entity, the inherited brush use runs
        // instead.
        return super.m_6225_(context);
    }
    
    /**
     * A null block entity gives false, since instanceof is false for null. Every type accepted
     * here must implement ModDyeUtil.ColoredBlockEntity for the cast in m_6225_.
     */
    private static boolean isPaintable(BlockEntity blockEntity) {
        return  blockEntity instanceof SofaBlockEntity ||
                blockEntity instanceof CouchBlockEntity ||
                blockEntity instanceof LampBlockEntity ||
                blockEntity instanceof TentBlockEntity;
    }
    
    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        // A negative remaining count or a non-player user ends the use through m_21253_; a look
        // that hits no block does the same further down.
        if (remainingUseTicks < 0 || !(user instanceof Player player)) {
            user.m_21253_();
        } else {
            HitResult hitResult = this.getHitResult(player);
            if (hitResult instanceof BlockHitResult blockHitResult && hitResult.m_6662_() == HitResult.Type.BLOCK) {
                // brushTime counts up from 1 as remainingUseTicks falls from the m_8105_ duration.
                // The check brushTime % 10 == 5 fires on counts 5, 15, 25 and so on; e.g.
                // remaining = duration - 14 gives 15.
                int brushTime = this.m_8105_(stack) - remainingUseTicks + 1;
                boolean shouldBrush = brushTime % 10 == 5;
                if (shouldBrush) {
                    BlockPos blockPos = blockHitResult.m_82425_();
                    BlockState blockState = level.m_8055_(blockPos);
                    // The main hand maps to the player's main arm and the off hand to the opposite
                    // arm via m_20828_; the arm later sets the dust's sideways sign.
                    HumanoidArm humanoidArm = user.m_7655_() == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
                    // Dust is spawned only for states passing m_245147_ that are not drawn with
                    // RenderShape.INVISIBLE; the sound and brushing below happen either way.
                    if (blockState.m_245147_() && blockState.m_60799_() != RenderShape.INVISIBLE) {
                        this.m_278154_(level, blockHitResult, blockState, user.m_20252_(0.0F), humanoidArm);
                    }
        
                    Block block = blockState.m_60734_();
                    SoundEvent soundEvent;
                    // Brushable blocks supply their own sound; everything else uses
                    // SoundEvents.f_276624_, the same sound played when painting.
                    if (block instanceof BrushableBlock brushableBlock) {
                        soundEvent = brushableBlock.m_276856_();
                    } else {
                        soundEvent = SoundEvents.f_276624_;
                    }
        
                    level.m_247517_(player, blockPos, soundEvent, SoundSource.BLOCKS);
                    if (!level.f_46443_) {
                        BlockEntity blockEntity = level.m_7702_(blockPos);
                        if (blockEntity instanceof BrushableBlockEntity brushableBlockEntity) {
                            // m_276923_ gets the game time, the player and the hit face; only a
                            // true result costs durability.
                            boolean brushed = brushableBlockEntity.m_276923_(level.m_46467_(), player, blockHitResult.m_82434_());
                            if (brushed) {
                                // OFFHAND is chosen when the used stack equals the off-hand stack,
                                // otherwise MAINHAND; the slot is passed to the callback run by
                                // m_41622_.
                                EquipmentSlot equipmentSlot = stack.equals(player.m_6844_(EquipmentSlot.OFFHAND)) ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
                                stack.m_41622_(1, user, entity -> entity.m_21166_(equipmentSlot));
                            }
                        }
                    }
                }
            } else {
                user.m_21253_();
            }
        }
    }
    
    private HitResult getHitResult(Player user) {
        // Looks up to 5.0 blocks ahead of the player, with the other arguments as shown.
        return user.m_19907_(5.0, 0.0f, false);
    }
    
    /**
     * Spawns dust particles at the hit position, flung away from the side that was hit.
     */
    @Override
    public void m_278154_(Level world, BlockHitResult hitResult, BlockState state, Vec3 userRotation, HumanoidArm mainArm) {
        double dustParticleRadius = 3.0;
        // d is +1 for a right arm and -1 for a left one, which mirrors every particle's horizontal
        // speed.
        int d = mainArm == HumanoidArm.RIGHT ? 1 : -1;
        // m_188503_(5) yields 0 to 4, so each call spawns 7 to 11 particles.
        int particleCount = 7 + world.m_213780_().m_188503_(5);
        BlockParticleOption particleEffect = new BlockParticleOption(ParticleTypes.f_123794_, state);
        Direction direction = hitResult.m_82434_();
        DustParticlesOffset dustParticlesOffset = DustParticlesOffset.fromSide(userRotation, direction);
        Vec3 hitPos = hitResult.m_82450_();
        
        for (int k = 0; k < particleCount; k++) {
            // On the WEST and NORTH faces the hit coordinate lies on the block's lower x or z
            // bound, so subtracting 1.0E-6 puts the spawn point just outside the block. Horizontal
            // speed is the offset times d times 3 times a fresh random factor from m_188500_ for
            // each axis.
            world.m_7106_(particleEffect,
                    hitPos.f_82479_ - (direction == Direction.WEST ? 1.0E-6F : 0.0f),
                    hitPos.f_82480_,
                    hitPos.f_82481_ - (direction == Direction.NORTH ? 1.0E-6F : 0.0f),
                    dustParticlesOffset.xd() * d * 3.0 * world.m_213780_().m_188500_(),
                    0.0,
                    dustParticlesOffset.zd() * d * 3.0 * world.m_213780_().m_188500_());
        }
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag context) {
        // super runs first, so the brush's base tooltip comes before the blank line and the
        // painting hints.
        super.m_7373_(stack, world, tooltip, context);
        tooltip.add(CommonComponents.f_237098_);
        tooltip.add(Component.m_237115_("tooltip.lg_cozyhome.combine_with_dye_then_interact").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.lg_cozyhome.on_interacted_with_dyeable_block").m_130940_(ChatFormatting.GRAY));
        tooltip.add(ModScreenTexts.entry().m_7220_(Component.m_237115_("tooltip.lg_cozyhome.sets_block_color")));
    }
    
    record DustParticlesOffset(double xd, double yd, double zd) {
        
        /**
         * Side faces use fixed vectors that run along the face, with a 0.1 part pointing out of
         * it. For example, NORTH gives (1, 0, -0.1), where -z is outward. Top and bottom faces
         * take the user's rotation, with xd = x and zd = -z.
         */
        public static PaintBrushItem.DustParticlesOffset fromSide(Vec3 userRotation, Direction direction) {
            double yd = 0.0;
            return switch (direction) {
                case DOWN, UP -> new PaintBrushItem.DustParticlesOffset(userRotation.m_7094_(), 0.0, -userRotation.m_7096_());
                case NORTH -> new PaintBrushItem.DustParticlesOffset(1.0, 0.0, -0.1);
                case SOUTH -> new PaintBrushItem.DustParticlesOffset(-1.0, 0.0, 0.1);
                case WEST -> new PaintBrushItem.DustParticlesOffset(-0.1, 0.0, -1.0);
                case EAST -> new PaintBrushItem.DustParticlesOffset(0.1, 0.0, 1.0);
            };
        }
    }
}
