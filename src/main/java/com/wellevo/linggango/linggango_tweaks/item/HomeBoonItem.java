/*
 * Makes an edible item tied to one HomeBoon, capped at five eats per player. Use start refuses
 * once HomeBoons.count reaches 5. Finishing the 32-tick eat on the server asks HomeBoons.eat, and
 * only a true result plays the sound, reports the new count out of 5 and consumes one item unless
 * the player is in creative mode. The tooltip reads HomeBoons.clientCount, since tooltips are
 * built on the client.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.home.HomeBoon;
import com.wellevo.linggango.linggango_tweaks.home.HomeBoons;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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
 * An edible item granting a {@link HomeBoon}; each player can eat a given boon up to five times
 * ({@code home.HomeBoons}).
 */
public class HomeBoonItem extends Item {

    private static final String KEY = "tooltip.linggango_tweaks.home.";
    /**
     * Eat duration in ticks, returned from the use-duration override.
     */
    private static final int USE_TICKS = 32;

    /**
     * The boon's id also picks the per-boon translation keys for flavor and stats.
     */
    private final HomeBoon boon;

    public HomeBoonItem(Properties properties, HomeBoon boon) {
        super(properties);
        this.boon = boon;
    }

    public HomeBoon boon() {
        return boon;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(KEY + boon.id() + ".flavor")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_(KEY + "use").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_(KEY + boon.id() + ".stats").m_130940_(ChatFormatting.YELLOW));
        // Client-side count for this boon, shown against the cap of 5 that count() enforces on
        // use.
        int eaten = HomeBoons.clientCount(boon);
        // Turns green once the cap is reached, for example "5 / 5".
        tooltip.add(Component.m_237110_(KEY + "eaten", eaten, 5)
                .m_130940_(eaten >= 5 ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(KEY + "keep").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_TICKS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The cap of 5 matches the literal in the tooltip and messages; changing one means
        // changing all.
        if (HomeBoons.count(player, boon) >= 5) {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_(KEY + "full")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            // A fail result means the eat never starts and the stack is untouched.
            return InteractionResultHolder.m_19100_(stack);
        }
        // Starts eating; the finish method runs after USE_TICKS.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only a true result from HomeBoons.eat triggers feedback and consumption; a false result
        // leaves the stack as it was.
        if (!level.m_5776_() && entity instanceof ServerPlayer player && HomeBoons.eat(player, boon)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                    SoundSource.PLAYERS, 0.6f, 1.2f);
            // The count is read after eat, so the message shows the new total, such as 3 of 5
            // after a third eat.
            player.m_5661_(Component.m_237110_(KEY + "done",
                    HomeBoons.count(player, boon), 5).m_130940_(ChatFormatting.GOLD), true);
            // Creative players keep the item.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return stack;
    }
}
