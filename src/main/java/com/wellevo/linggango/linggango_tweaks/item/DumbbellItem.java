/*
 * Gates a one-time training step behind a full 40-tick hold. Use starts only while
 * Training.trained is false. Letting go early only shows a hint. Finishing the hold on the server
 * calls Training.train, plays a sound, shows a message and uses up one dumbbell unless the player
 * is in creative mode. The trained state is checked both at start and at finish, so the step runs
 * at most once per player.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.tweak.stoneage.Training;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Holding the dumbbell up for its full use time trains the player once ({@code stoneage.Training}).
 */
public class DumbbellItem extends Item {

    private static final String KEY = "tooltip.linggango_tweaks.dumbbell.";
    /**
     * Use duration in ticks, returned from the use-duration override; 40 ticks is two seconds at
     * 20 ticks per second.
     */
    private static final int TRAIN_TICKS = 40;

    public DumbbellItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(KEY + "flavor")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_(KEY + "use").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_(KEY + "damage").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_(KEY + "hands").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_(KEY + "once").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // The bow pose shows the dumbbell being held up while the use timer runs.
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return TRAIN_TICKS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An already trained player gets a fail result, so no hold begins and nothing is consumed.
        if (Training.trained(player)) {
            // The action-bar message is sent only on the server side, so the player sees it once.
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_(KEY + "already")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // This starts the use timer; finish is reached only after TRAIN_TICKS of holding.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Called when use stops before the full 40 ticks. Only a hint is shown, and no partial
        // progress is kept.
        if (!level.m_5776_() && entity instanceof Player player) {
            player.m_5661_(Component.m_237115_(KEY + "hold")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Re-checks trained, so a player trained during the hold keeps the dumbbell and is not
        // trained twice.
        if (!level.m_5776_() && entity instanceof Player player && !Training.trained(player)) {
            Training.train(player);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                    SoundSource.PLAYERS, 0.7f, 0.8f);
            player.m_5661_(Component.m_237115_(KEY + "done")
                    .m_130940_(ChatFormatting.GOLD), true);
            // Creative players keep the item.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // The same stack is returned, shrunk by one or unchanged.
        return stack;
    }
}
