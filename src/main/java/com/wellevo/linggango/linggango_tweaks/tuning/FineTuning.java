package com.wellevo.linggango.linggango_tweaks.tuning;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fine tuning: a small menu that lets a player lower (never raise) a curated
 * set of movement and combat stats, by small, snapping steps in percent.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FineTuning {

    /** Lowest factor a stat can be tuned down to. */
    public static final float MIN = 0.10F;
    /** Snap granularity, in slider units (0.05 = 5%). */
    public static final float STEP = 0.05F;

    /** A tunable stat: what the player sees, and which attribute + identity it edits. */
    public record Stat(String name, String hint, Supplier<Attribute> attribute, UUID id) {}

    /**
     * The curated set of tunable stats. The UUIDs identify the modifiers on the
     * player, so they must stay fixed.
     */
    public static final List<Stat> STATS = List.of(
        new Stat("Strength", "Hitting too hard to have fun?", () -> Attributes.f_22281_,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a01")),
        new Stat("Attack Speed", "Slows your swings down.", () -> Attributes.f_22283_,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a02")),
        new Stat("Movement Speed", "Too fast from your curios?", () -> Attributes.f_22279_,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a03")),
        new Stat("Jump Height", "Stop launching over every hill.", LinggangoAttributes.JUMP_HEIGHT,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a04")),
        new Stat("Digging Speed", "Strong tools wrecking your builds.", LinggangoAttributes.DIG_PACE,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a07")),
        new Stat("Roll Distance", "Shorter rolls and dashes.", LinggangoAttributes.ROLL_DISTANCE,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a05")),
        new Stat("Roll Top Speed", "Caps bunny hops and roll chains.", LinggangoAttributes.ROLL_MAX_SPEED,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a06")),
        new Stat("Block Reach", "Placing and breaking from too far away?", ForgeMod.BLOCK_REACH,
            UUID.fromString("3b0f6f7e-1d0a-4c55-9a61-6c1e8b2f4a08"))
    );

    private FineTuning() {}

    /** Snap a value to the step grid, clamped to the allowed range. */
    public static float snap(float value) {
        // Rounds to the nearest 5% and keeps the result within 10%..100%. For example, 0.33
        // becomes 0.35, 0.02 becomes 0.10 and 1.2 becomes 1.0.
        return Mth.m_14036_(Math.round(value / STEP) * STEP, MIN, 1F);
    }

    /** The player's current factor for a stat, or 1.0 when untouched. */
    public static float get(Player player, Stat stat) {
        AttributeInstance instance = player.m_21051_(stat.attribute().get());
        AttributeModifier modifier = instance == null ? null : instance.m_22111_(stat.id());
        // The modifier stores factor minus one, so a factor of 0.7 is stored as -0.3. Adding 1
        // gives the factor back.
        return modifier == null ? 1F : (float) (modifier.m_22218_() + 1.0D);
    }

    /** Replace (never stack) the player's factor for a stat with the given factor, snapped. */
    public static void set(Player player, Stat stat, float factor) {
        AttributeInstance instance = player.m_21051_(stat.attribute().get());
        if (instance == null) return;
        // The old modifier is removed first so that re-adding the same UUID replaces it instead of
        // stacking. At factor 1 no modifier is left at all.
        instance.m_22120_(stat.id());
        float snapped = snap(factor);
        // A factor of 1 is represented by having no modifier, which is why get() falls back to 1.
        if (snapped < 1F) {
            instance.m_22125_(new AttributeModifier(
                stat.id(), "Fine tuning", snapped - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }
    }

    /** Carry the tuning over to the cloned player. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The values are read from the original player because the clone starts with fresh
        // attributes.
        for (Stat stat : STATS) set(event.getEntity(), stat, get(event.getOriginal(), stat));
    }

    /** Digging speed tuning scales the break speed. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        AttributeInstance instance = event.getEntity().m_21051_(LinggangoAttributes.DIG_PACE.get());
        // LOWEST priority makes this scale the speed after other handlers have set it. A factor of
        // exactly 1 leaves the speed as it is.
        if (instance == null || instance.m_22135_() == 1D) return;
        event.setNewSpeed((float) (event.getNewSpeed() * instance.m_22135_()));
    }

    /** Jump height grows with the square of the upward speed, so the speed is scaled by the square root. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        AttributeInstance instance = player.m_21051_(LinggangoAttributes.JUMP_HEIGHT.get());
        if (instance == null || instance.m_22135_() == 1D) return;
        Vec3 motion = player.m_20184_();
        // Only the vertical velocity is scaled. For example, a factor of 0.25 scales the upward
        // speed by 0.5, which gives a quarter of the jump height.
        player.m_20334_(motion.f_82479_, motion.f_82480_ * Math.sqrt(instance.m_22135_()), motion.f_82481_);
    }
}
