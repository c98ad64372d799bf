package com.wellevo.linggango.linggango_tweaks.roll;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;
import com.wellevo.linggango.linggango_tweaks.skill.RollSkills;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.RegistryObject;

import static com.wellevo.linggango.linggango_tweaks.skill.RollSkills.Node.*;

/**
 * Roll math: curves, costs and timings for rolls, dashes, air steps and
 * techniques.
 *
 * <p>Values scale and branch on the player's roll skill levels (see {@link
 * com.wellevo.linggango.linggango_tweaks.skill.RollSkills}) and roll
 * attributes.
 */
public final class RollTuning {

    private static final double DASH_TAPER = 1.5;
    private static final double ROLL_SHAPE = 0.6;
    /** Roll distance multiplier, per Stride rank. */
    private static final double[] STRIDE_SCALE = {0.9, 1.0, 1.1, 1.25};
    /** Dash and roll cooldown multipliers, per Breath rank. */
    private static final double[] BREATH_DASH = {1.0, 0.85, 0.7, 0.6, 0.5};
    private static final double[] BREATH_ROLL = {1.0, 0.9, 0.8, 0.7, 0.6};
    /** Extra cooldown ticks a dodge returns, per Momentum rank. */
    private static final int[] MOMENTUM_REFUND = {0, 15, 30, 50};
    /** Damage multiplier on attack dodges, per Punish rank (1.00 = unbranched). */
    private static final double[] PUNISH_MULTIPLIER = {1.0, 1.2, 1.35, 1.5};
    /** Opening scale, per Opening rank. */
    private static final double[] OPENING_SCALE = {1.0, 1.25, 1.5, 2.0};
    /** Effect strength left, per Thick Skin rank. */
    private static final double[] THICK_SKIN_EFFECTS = {1.0, 0.66, 0.33, 0.0};
    /** Lockout left, per Thick Skin rank. */
    private static final double[] THICK_SKIN_LOCKOUT = {1.0, 0.75, 0.5, 0.25};
    /** Counter strike damage multiplier, per Mirror Step rank. */
    private static final double[] COUNTER_DAMAGE = {1.0, 1.5, 2.0, 2.5};
    /** Exposure a counter strike leaves (ticks, scales with stun), per rank. */
    private static final int[] COUNTER_EXPOSED_TICKS = {0, 60, 80, 100};
    public static final int COUNTER_WINDOW_TICKS = 30;
    /** Hitstop length for a counter strike (ticks). */
    public static final int COUNTER_HITSTOP_TICKS = 6;
    /** Roll distance multiplier over the base distance. */
    private static final double ROLL_REACH = 1.15;
    /** Per-tick speed every profile tick keeps at least, so a move never stalls before it ends. */
    private static final double EXIT_SPEED = 0.26;
    /** Momentum carried into the new direction when a dodge is turned. */
    public static final double CARRY = 0.6;
    /** Cap on extra i-frame ticks from the Dodge Window stat. */
    private static final int MAX_DODGE_WINDOW_BONUS = 4;
    /** Bash reach in blocks, per Bash rank. */
    private static final double[] BASH_DISTANCE = {0.0, 7.0, 9.0, 11.0};
    /** Bash damage multiplier, per Bash rank. */
    private static final double[] BASH_DAMAGE = {0.0, 1.0, 1.5, 2.0};
    /** Technique recharge time in seconds, per Bash or Thunderclap rank (rank 0 = none). */
    private static final double[] TECHNIQUE_COOLDOWN_SECONDS = {0.0, 30.0, 26.0, 22.0};
    /** Technique kinds returned by {@link #technique(Player)}. */
    public static final int TECHNIQUE_NONE = 0;
    public static final int TECHNIQUE_BASH = 1;
    public static final int TECHNIQUE_ZAP = 2;
    /** Hold length for a technique at full power (ticks). */
    public static final int CHARGE_FULL_TICKS = 40;
    private static final double BASH_REACH_MIN = 0.7;
    private static final double BASH_REACH_MAX = 2.8;
    private static final double BASH_TIME_MIN = 0.75;
    private static final double BASH_TIME_MAX = 2.0;
    private static final double BASH_MAX_DISTANCE = 36.0;
    private static final double BASH_KNOCKBACK_MIN = 0.9;
    private static final double BASH_KNOCKBACK_MAX = 2.2;
    /** Steer cap while committed to a bash. */
    public static final double BASH_STEER_DEGREES = 7.0;
    /** Fall damage multiplier, per Featherfall rank. */
    private static final double[] FEATHERFALL_DAMAGE = {1.0, 0.5, 0.0};
    /** Air-step distance in blocks, per Air Step rank. */
    private static final double[] AIR_STEP_DISTANCE = {0.0, 4.0, 5.0, 5.0};
    private static final double AIR_STEP_TAPER = 1.5;
    private static final UUID STEP_ID = UUID.fromString("6f0c2b8e-4a5d-4c3e-9b1f-2d7e8a9c0b11");
    private static final double BASE_DISTANCE = 3.0;

    /** Below this fraction of max health Cornered fires. */
    public static final double LAST_STRAW_HEALTH = 0.3;
    public static final int LAST_STRAW_COOLDOWN_TICKS = 1200;
    /** Window after a dodge begins during which Punish applies. */
    public static final int PUNISH_WINDOW_TICKS = 30;
    /** Length of one Air Step hop. */
    public static final int AIR_STEP_TICKS = 5;

    // Air step shapes for Flashstep and Shadowstep.
    private static final int AIR_FLASH_TICKS = 3;
    /** Air step reach multiplier with Flashstep. */
    private static final double AIR_FLASH_REACH = 1.8;
    private static final int AIR_SHADOW_TICKS = 10;
    private static final double AIR_SHADOW_REACH = 1.4;

    /** The roll auto-mounts a one-block step so terrain never refuses it. */
    public static final double ROLL_STEP_HEIGHT = 1.05;
    /** A small landing roll. */
    public static final int LANDING_ROLL_TICKS = 6;
    public static final float LANDING_ROLL_MIN_FALL = 1.0f;
    /** Falls at or above this are hard landings. */
    public static final float DAMAGING_FALL = 3.0f;
    /** Fall distance at which landing effects read as full strength. */
    public static final float LANDING_FX_FULL_FALL = 100.0f;
    /** Fall distances (blocks) for the landing sound tiers. */
    public static final float LAND_SOUND_10 = 6.0f;
    public static final float LAND_SOUND_50 = 30.0f;
    public static final float LAND_SOUND_100 = 75.0f;
    /** Post-landing roll cancel window, in ticks. */
    public static final int LANDING_GRACE_TICKS = 3;
    /** Health lost to a hard landing, before Featherfall. */
    public static final float HARD_LANDING_DAMAGE = 6.0f;
    /** Hard-landing lockout, in ticks. */
    public static final int HARD_LANDING_TICKS = 32;
    /** Lockout multiplier with a broken leg. */
    public static final int HARD_LANDING_BROKEN_SCALE = 2;
    public static final ResourceLocation BROKEN_LEG =
            ResourceLocation.fromNamespaceAndPath("difficulty_enhancement", "broken_leg");

    /** Max health above which an entity counts as a boss. */
    public static final double BOSS_HEALTH = 150.0;
    private static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("forge", "bosses"));

    /** Base bash stun, scaled by Stun Duration. */
    public static final int BASH_STUN_TICKS = 40;

    public static final int BASH_STUN_WAIT_TICKS = 40;

    public static final double BASH_BREAK_HARDNESS_CAP = 50.0;
    /** Forward probe for a breakable block, in blocks. */
    public static final double BASH_BREAK_LOOKAHEAD = 1.6;
    public static final int BASH_BREAK_LEAD_TICKS = 3;

    // Breakfall: the cancel window after a hard landing, in ticks.
    public static final int BREAKFALL_WINDOW_TICKS = 6;
    /** The last ticks of the window count as a perfect breakfall. */
    public static final int BREAKFALL_PERFECT_TICKS = 2;
    /** Ticks of cooldown a perfect breakfall refunds. */
    public static final int BREAKFALL_PERFECT_REFUND_TICKS = 20;

    public static final int READY_CLIP_DELAY_TICKS = 3;

    /** Thunderclap ("Flash Cut") timings and reach. */
    public static final int FLASH_CUT_DELAY_TICKS = 8;

    public static final int FLASH_MAX_CUTS = 12;

    /** Reach for the cut swing (blocks). */
    public static final double FLASH_REACH = 0.9;

    /** Cooldown ticks back for a flash cut that hits. */
    public static final int FLASH_REFUND_TICKS = 20;

    /** Flash distance per Thunderclap rank. */
    private static final double[] FLASH_DISTANCE = {0.0, 20.0, 25.0, 30.0};
    /** Minimum flash distance. */
    private static final double FLASH_MIN_DISTANCE = 6.0;
    /** Hard cap (blocks). */
    public static final double FLASH_MAX_DISTANCE = 45.0;
    /** Flight speed (blocks/tick). */
    private static final double FLASH_SPEED = 6.0;

    /** Flash damage multiplier, per Thunderclap rank. */
    private static final double[] FLASH_DAMAGE = {0.0, 1.0, 1.5, 2.0};
    /** Arrival hold on the target (ticks, scales with stun), per Thunderclap rank. */
    private static final int[] FLASH_HOLD_TICKS = {0, 0, 20, 30};

    /** Flashstep dashes travelling 4.5/5.5/6.5 blocks at ranks 1/2/3. */
    private static final double[] FLASH_DASH_DISTANCE = {0.0, 4.5, 5.5, 6.5};
    public static final int FLASH_DASH_TICKS = 4;

    // Shadowstep: tick count and per-tick speed, per rank.
    private static final int[] SHADOW_TICKS = {0, 8, 11, 14};
    private static final double[] SHADOW_SPEED = {0.0, 0.6, 0.7, 0.8};
    /** Largest turn a shadowstep may steer. */
    public static final double SHADOW_TURN_DEGREES = 35.0;

    /** Pitch for an airborne shadowstep. */
    public static final float SHADOW_AIR_PITCH = 60.0f;

    private RollTuning() {
    }

    private static int lv(Player player, RollSkills.Node node) {
        return RollSkills.level(player, node);
    }

    private static double pick(double[] table, int level) {
        // Clamps the level into the table's range, so negative levels read entry 0 and ranks above
        // the table read the last entry.
        return table[Math.max(0, Math.min(table.length - 1, level))];
    }

    private static int pick(int[] table, int level) {
        return table[Math.max(0, Math.min(table.length - 1, level))];
    }

    public static int rollTicks() {
        return TweaksConfig.ROLL_TICKS.get();
    }

    public static int dashTicks() {
        return TweaksConfig.DASH_TICKS.get();
    }

    public static int chainTicks() {
        return TweaksConfig.ROLL_CHAIN_TICKS.get();
    }

    public static int rollInvulnerableTicks(Player player) {
        // The i-frames are the config base plus Sidestep rank plus the Dodge Window bonus, never
        // more than the roll's length plus 3 ticks.
        return Math.min(rollTicks() + 3,
                TweaksConfig.ROLL_INVULNERABLE_TICKS.get()
                        + lv(player, SIDESTEP) + dodgeWindowTicks(player));
    }

    public static int dashInvulnerableTicks(Player player) {
        return Math.min(dashTicks() + 2,
                TweaksConfig.DASH_INVULNERABLE_TICKS.get()
                        + lv(player, SIDESTEP) + dodgeWindowTicks(player));
    }

    /**
     * Air-step i-frames are capped at a flat 7 ticks rather than at the hop's length.
     */
    public static int airStepInvulnerableTicks(Player player) {
        return Math.min(7,
                TweaksConfig.DASH_INVULNERABLE_TICKS.get()
                        + lv(player, SIDESTEP) + dodgeWindowTicks(player));
    }

    public static int dodgeWindowTicks(Player player) {
        // The Dodge Window stat is rounded, floored at 0 and capped at MAX_DODGE_WINDOW_BONUS, so
        // it adds 0 to 4 ticks.
        return Math.min(MAX_DODGE_WINDOW_BONUS,
                Math.max(0, (int) Math.round(attribute(player, LinggangoAttributes.DODGE_WINDOW, 0))));
    }

    public static double dodgeDamage(Player player) {
        return Math.max(0, attribute(player, LinggangoAttributes.DODGE_DAMAGE, 1));
    }

    public static double stunScale(Player player) {
        return Math.max(0, attribute(player, LinggangoAttributes.STUN_DURATION, 1));
    }

    /** Base dodge travel in blocks: the Roll Distance stat scaled by Stride. */
    public static double distance(Player player) {
        return attribute(player, LinggangoAttributes.ROLL_DISTANCE, BASE_DISTANCE)
                * pick(STRIDE_SCALE, lv(player, STRIDE));
    }

    /** The Roll Max Speed stat. */
    public static double flowMax(Player player) {
        return attribute(player, LinggangoAttributes.ROLL_MAX_SPEED, 0.8);
    }

    /** Horizontal offset per tick for a dash: front-loaded, tapering toward the exit speed. */
    public static double[] dashProfile(Player player, double scale) {
        int ticks = dashTicks();
        double[] profile = new double[ticks];
        for (int t = 0; t < ticks; t++) {
            // Front-loaded weights: with 5 ticks, t/(6) runs 0 to 0.67, so the last weight is
            // (1/3)^1.5, about 0.19, and never reaches zero.
            profile[t] = Math.pow(1.0 - t / (ticks + 1.0), DASH_TAPER);
        }
        return withExit(profile, distance(player) * TweaksConfig.DASH_DISTANCE_SHARE.get() * scale,
                EXIT_SPEED * scale);
    }

    /** Horizontal offset per tick for a roll. */
    public static double[] rollProfile(Player player, double scale) {
        return rollProfile(player, scale, rollTicks());
    }

    /** A roll shaped to an exact tick length. */
    public static double[] rollProfile(Player player, double scale, int ticks) {
        double[] profile = new double[ticks];
        for (int t = 0; t < ticks; t++) {
            // Flattened sine: slow start and end, fast middle.
            profile[t] = Math.pow(Math.sin(Math.PI * (t + 0.5) / ticks), ROLL_SHAPE);
        }
        // Exit speed is scaled by up to twice the scale and capped at the full exit, so a
        // half-scale roll still keeps the whole floor.
        return withExit(profile, distance(player) * ROLL_REACH * scale, EXIT_SPEED * Math.min(1.0, scale * 2));
    }

    /** Floors every tick at an exit speed, scaling the excess burst down to
     * keep the total distance. */
    private static double[] withExit(double[] p, double distance, double exit) {
        // Sums the raw weights so each tick's share of the burst keeps the profile's shape; an
        // all-zero profile would divide by zero below.
        double sum = 0;
        for (double v : p) {
            sum += v;
        }
        // Distance left after every tick takes the exit speed, never negative: if exit * length
        // already exceeds the distance, each tick moves at exactly the exit speed and the total
        // overshoots. Example: distance 4.0, exit 0.26, 5 ticks gives a burst of 2.7.
        double burst = Math.max(0, distance - exit * p.length);
        for (int t = 0; t < p.length; t++) {
            // Each tick is the floor plus its share of the burst, so the ticks sum to
            // max(distance, exit * length).
            p[t] = exit + burst * p[t] / sum;
        }
        return p;
    }

    /** Per-tick offsets for an air step, by travel style. Flashstep: three
     * constant frames. Shadowstep: constant frames with a faster start. Else a
     * short front-loaded dash. */
    public static double[] airStepProfile(Player player) {
        // Air Step distance is scaled by how far the player's base dodge reaches against
        // BASE_DISTANCE, so Roll Distance and Stride carry over to air steps.
        double rank = pick(AIR_STEP_DISTANCE, lv(player, AIR_STEP)) * distance(player) / BASE_DISTANCE;
        if (flashDashes(player)) {
            double[] p = new double[AIR_FLASH_TICKS];
            Arrays.fill(p, 1.0);
            return normalize(p, rank * AIR_FLASH_REACH);
        }
        if (shadowsteps(player)) {
            double[] p = new double[AIR_SHADOW_TICKS];
            Arrays.fill(p, 1.0);
            // A heavier first weight gives a quicker start; after normalize the total stays rank *
            // AIR_SHADOW_REACH.
            p[0] = 1.25;
            return normalize(p, rank * AIR_SHADOW_REACH);
        }
        double[] p = new double[AIR_STEP_TICKS];
        for (int t = 0; t < p.length; t++) {
            p[t] = Math.pow(1.0 - t / (AIR_STEP_TICKS + 1.0), 1.5);
        }
        // The plain air step ignores the Flashstep and Shadowstep reach multipliers.
        return normalize(p, pick(AIR_STEP_DISTANCE, lv(player, AIR_STEP)) * distance(player) / BASE_DISTANCE);
    }

    /** A bash lunge: a softer first tick, then even travel. */
    public static double[] bashProfile(Player player, double power) {
        int ticks = bashTicks(power);
        double[] p = new double[ticks];
        for (int t = 0; t < ticks; t++) {
            // After normalize, the first tick is 0.6 of every later tick, and all ticks together
            // cover the bash distance.
            p[t] = t == 0 ? 0.6 : 1.0;
        }
        return normalize(p, bashDistance(player, power));
    }

    /** How far a bash lunges at this charge. */
    public static double bashDistance(Player player, double power) {
        // Charge moves the reach from 0.7x to 2.8x of the rank's distance. Example: rank 1 at full
        // power gives 7 * 2.8 = 19.6 blocks before Technique Range and the 36-block cap.
        double max = pick(BASH_DISTANCE, lv(player, BASH)) * lerp(BASH_REACH_MIN, BASH_REACH_MAX, power);
        return Math.min(BASH_MAX_DISTANCE, max * techniqueRange(player));
    }

    /** The lunge length: a short charge is quick, a full one long. */
    public static int bashTicks(double power) {
        // At least 2 ticks; with a 10-tick config base this is 8 ticks at zero charge (7.5
        // rounded) and 20 at full.
        return Math.max(2, (int) Math.round(bashTicks() * lerp(BASH_TIME_MIN, BASH_TIME_MAX, power)));
    }

    /** Bash knockback, growing with charge. */
    public static double bashKnockback(double power) {
        return lerp(BASH_KNOCKBACK_MIN, BASH_KNOCKBACK_MAX, power);
    }

    private static double lerp(double min, double max, double power) {
        // Power is clamped into 0..1, so overcharge or negative input never extrapolates past min
        // or max.
        return min + (max - min) * Math.max(0, Math.min(1, power));
    }

    /** The technique the character carries: Thunderclap takes precedence over Bash. */
    public static int technique(Player player) {
        if (player == null) {
            return TECHNIQUE_NONE;
        }
        // Thunderclap is checked first, so a player with both skills always gets the zap.
        if (lv(player, THUNDERCLAP) >= 1) {
            return TECHNIQUE_ZAP;
        }
        return lv(player, BASH) >= 1 ? TECHNIQUE_BASH : TECHNIQUE_NONE;
    }

    public static boolean hasTechnique(Player player) {
        return technique(player) != TECHNIQUE_NONE;
    }

    /** Recharge after the technique fires, scaled by Technique Recharge. */
    public static int techniqueCooldownTicks(Player player) {
        // Anyone without Thunderclap reads the Bash table, and rank 0 reads 0 seconds, which the
        // floor below turns into 1 tick.
        int level = technique(player) == TECHNIQUE_ZAP ? flashLevel(player) : bashLevel(player);
        // Recharge is floored at 0.1 so a zero or negative stat cannot divide by zero or flip the
        // sign; at most a tenfold slowdown.
        double recharge = Math.max(0.1, attribute(player, LinggangoAttributes.TECHNIQUE_RECHARGE, 1));
        // Example: rank 2 is 26 s, 520 ticks; Technique Recharge 1.3 gives 400 ticks.
        return Math.max(1, (int) Math.round(pick(TECHNIQUE_COOLDOWN_SECONDS, level) * 20.0 / recharge));
    }

    /** Technique Range multiplier on bash and flash distance. */
    public static double techniqueRange(Player player) {
        return Math.max(0, attribute(player, LinggangoAttributes.TECHNIQUE_RANGE, 1));
    }

    /** Ticks to hold before the charge begins. Clamped under the full hold so a
     * charge can always build. */
    public static int chargeMinTicks() {
        // Keeping the minimum below CHARGE_FULL_TICKS keeps the divisor in chargePower at 1 or
        // more.
        return Math.min(CHARGE_FULL_TICKS - 1, bashWindupTicks());
    }

    /** Charge progress into the full hold, 0 to 1. */
    public static double chargePower(long heldTicks) {
        int min = chargeMinTicks();
        // Holding for min ticks or fewer gives 0. Example: a min of 10 means 25 held ticks gives
        // 15/30 = 0.5.
        return Math.max(0, Math.min(1, (double) (heldTicks - min) / (CHARGE_FULL_TICKS - min)));
    }

    /**
     * Rescales the weights so they sum to the distance; an all-zero or empty profile would divide
     * by zero.
     */
    private static double[] normalize(double[] profile, double distance) {
        double sum = 0;
        for (double v : profile) {
            sum += v;
        }
        for (int t = 0; t < profile.length; t++) {
            profile[t] = profile[t] / sum * distance;
        }
        return profile;
    }

    /** Dodge charges: the Roll Count stat plus Second Wind. */
    public static int maxCharges(Player player) {
        int base = Math.max(0, (int) Math.floor(
                attribute(player, LinggangoAttributes.ROLL_COUNT, 1) + 0.0001));
        return base + lv(player, SECOND_WIND);
    }

    public static int rollCooldownTicks(Player player) {
        return cooldownTicks(player, TweaksConfig.ROLL_COOLDOWN_SECONDS.get()
                * pick(BREATH_ROLL, lv(player, BREATH)));
    }

    public static int dashCooldownTicks(Player player) {
        return cooldownTicks(player, TweaksConfig.DASH_COOLDOWN_SECONDS.get()
                * pick(BREATH_DASH, lv(player, BREATH)));
    }

    /** Recharge scales inversely with the Roll Recharge stat. */
    private static int cooldownTicks(Player player, double seconds) {
        // The Roll Recharge stat defaults to 20 here, which makes the 20/recharge factor 1. The
        // stat is floored at 0.1.
        double recharge = Math.max(0.1, attribute(player, LinggangoAttributes.ROLL_RECHARGE, 20));
        if (cornered(player)) {
            seconds *= 0.5; // Cornered: back online sooner
        }
        // Example: 2.0 s at recharge 20 is 40 ticks; Cornered halves this to 20. Never below 1
        // tick.
        return Math.max(1, (int) Math.round(seconds * 20.0 * (20.0 / recharge)));
    }

    /** Cornered: under 30% health, cooldowns are halved. */
    public static boolean cornered(Player player) {
        return player != null && lv(player, LAST_STRAW) >= 1
                && player.m_21223_() <= player.m_21233_() * LAST_STRAW_HEALTH;
    }

    /** Ticks a dodge gives back when it lands. */
    public static int dodgeRefundTicks(Player player) {
        return TweaksConfig.ROLL_DODGE_REFUND_TICKS.get()
                + pick(MOMENTUM_REFUND, lv(player, MOMENTUM));
    }

    /** One Air Step hop from rank 1, two from rank 3. */
    public static int airSteps(Player player) {
        int level = lv(player, AIR_STEP);
        return level >= 3 ? 2 : level >= 1 ? 1 : 0;
    }

    /** A boss either by its forge tag or by sheer health. */
    public static boolean boss(LivingEntity entity) {
        // Either check alone is enough; health must strictly exceed 150.
        return entity.m_6095_().m_204039_(BOSSES) || entity.m_21233_() > BOSS_HEALTH;
    }

    /** Whether the roll's one-block step is currently mounted. */
    public static boolean stepRaised(LivingEntity entity) {
        AttributeInstance step = entity.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        return step != null && step.m_22111_(STEP_ID) != null;
    }

    /** Mounts just enough step height to reach {@link #ROLL_STEP_HEIGHT}, on top
     * of whatever step height the entity already has. */
    public static void raiseStep(LivingEntity entity) {
        AttributeInstance step = entity.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        if (step == null) {
            return;
        }
        // Any earlier roll modifier is removed first, so the value read next is the step height
        // without it, and the same UUID is never added twice.
        step.m_22120_(STEP_ID);
        // Only the gap up to 1.05 is added; if the entity already steps that high, nothing is
        // mounted.
        double rise = ROLL_STEP_HEIGHT - entity.getStepHeight();
        if (rise > 0) {
            step.m_22118_(new AttributeModifier(STEP_ID, "Roll step", rise, AttributeModifier.Operation.ADDITION));
        }
    }

    public static void lowerStep(LivingEntity entity) {
        AttributeInstance step = entity.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        if (step != null) {
            step.m_22120_(STEP_ID);
        }
    }

    /** Ticks after a roll starts before attacking is allowed: Fluid shortens the
     * lockout, and removes it at rank 2. */
    public static int attackLockTicks(Player player) {
        int fluid = lv(player, FLUID);
        if (fluid >= 2) {
            return 0;
        }
        // Without Fluid the lockout is the roll's length minus 3 ticks, and rank 1 takes off 6; it
        // never goes below 0.
        return Math.max(0, rollTicks() - (fluid >= 1 ? 6 : 3));
    }

    /** Damage multiplier for attacking out of a fresh dodge (1.00 unbranched). */
    public static double punishMultiplier(Player player) {
        return pick(PUNISH_MULTIPLIER, lv(player, PUNISH));
    }

    public static boolean punishes(Player player) {
        return lv(player, PUNISH) >= 1;
    }

    /** Opening scale, per Opening rank. */
    public static double openingScale(Player player) {
        return pick(OPENING_SCALE, lv(player, OPENING));
    }

    public static boolean openingExposes(Player player) {
        return lv(player, OPENING) >= 3;
    }

    /** Effect strength left by Thick Skin. */
    public static double thickSkinEffects(Player player) {
        return pick(THICK_SKIN_EFFECTS, lv(player, THICK_SKIN));
    }

    /** Lockout left by Thick Skin. */
    public static double thickSkinLockout(Player player) {
        return pick(THICK_SKIN_LOCKOUT, lv(player, THICK_SKIN));
    }

    /** Mirror Step rank (0 = off); sets both the counter's damage and the
     * attacker's exposure on a landed counter. */
    public static int counterLevel(Player player) {
        return lv(player, MIRROR_STEP);
    }

    /** Damage multiplier of a landed counter, scaled by Dodge Damage. */
    public static double counterDamage(Player player) {
        return pick(COUNTER_DAMAGE, counterLevel(player)) * dodgeDamage(player);
    }

    /** How long a landed counter exposes the attacker, in ticks. */
    public static int counterExposedTicks(Player player) {
        // Rounded after stun scaling. Example: rank 2 with a 1.5 stun scale gives 120 ticks.
        return (int) Math.round(pick(COUNTER_EXPOSED_TICKS, counterLevel(player)) * stunScale(player));
    }

    /** Shake Off rank (0 = off). */
    public static int shakeOffLevel(Player player) {
        return lv(player, SHAKE_OFF);
    }

    /** Bash rank (0 = off). */
    public static int bashLevel(Player player) {
        return lv(player, BASH);
    }

    public static boolean hasBash(Player player) {
        return bashLevel(player) >= 1;
    }

    public static boolean bashInterrupts(Player player) {
        return bashLevel(player) >= 2;
    }

    public static boolean bashStuns(Player player) {
        return bashLevel(player) >= 3;
    }

    /** Whether a bash breaks blocks: config-gated, at Bash rank 3. */
    public static boolean bashBreaksBlocks(Player player) {
        return bashLevel(player) >= 3 && TweaksConfig.BASH_BREAKS_BLOCKS.get();
    }

    public static int bashTicks() {
        return TweaksConfig.BASH_TICKS.get();
    }

    /** Charge-up before the lunge. */
    public static int bashWindupTicks() {
        return TweaksConfig.BASH_WINDUP_TICKS.get();
    }

    public static int bashHoldTicks() {
        return TweaksConfig.BASH_HOLD_TICKS.get();
    }

    /** Damage multiplier for a bash: 0 without the skill, else per rank, scaled
     * by Dodge Damage. */
    public static double bashDamageMultiplier(Player player) {
        return pick(BASH_DAMAGE, bashLevel(player)) * dodgeDamage(player);
    }

    /** How long a bash stuns, in ticks. */
    public static int bashStunTicks(Player player) {
        return (int) Math.round(BASH_STUN_TICKS * stunScale(player));
    }

    public static int lastStrawLevel(Player player) {
        return lv(player, LAST_STRAW);
    }

    public static int featherfallLevel(Player player) {
        return lv(player, FEATHERFALL);
    }

    /** Fall damage multiplier after Featherfall softens the blow. */
    public static double featherfallDamage(Player player) {
        return pick(FEATHERFALL_DAMAGE, featherfallLevel(player));
    }

    /** How hard a landing is, 0 to 1, against {@link #LANDING_FX_FULL_FALL}. */
    public static double landingPower(float fall) {
        // Example: a 40-block fall gives 0.4; 100 blocks or more clamp to 1.
        return Mth.m_14036_(fall / LANDING_FX_FULL_FALL, 0.0F, 1.0F);
    }

    /** Whether the breakfall cancel window is open - Featherfall grants it. */
    public static boolean breakfalls(Player player) {
        return featherfallLevel(player) >= 1;
    }

    public static int flashLevel(Player player) {
        return lv(player, THUNDERCLAP);
    }

    public static boolean flashDashes(Player player) {
        return lv(player, FLASHSTEP) >= 1;
    }

    /** A Flashstep dash: three flat frames and a final exit-speed frame. */
    public static double[] flashDashProfile(Player player, double scale) {
        double[] p = new double[4];
        // Only the first three weights are set, so the fourth starts at 0 and withExit leaves it
        // at just the exit speed.
        for (int t = 0; t < 3; t++) {
            p[t] = 1;
        }
        double distance = pick(FLASH_DASH_DISTANCE, lv(player, FLASHSTEP))
                * distance(player) / BASE_DISTANCE;
        return withExit(p, distance * scale, EXIT_SPEED * scale);
    }

    public static boolean shadowsteps(Player player) {
        return lv(player, SHADOWSTEP) >= 1;
    }

    /** Flashstep replaces the roll. */
    public static boolean rolls(Player player) {
        return !flashDashes(player);
    }

    /** Shadowstep tick count, per rank. */
    public static int shadowTicks(Player player) {
        return pick(SHADOW_TICKS, lv(player, SHADOWSTEP));
    }

    /** Shadowstep offsets: constant speed with a faster first tick and a slower last one. */
    public static double[] shadowProfile(Player player) {
        // At least 2 ticks, so the first and last overrides land on different entries, even at
        // rank 0.
        int ticks = Math.max(2, shadowTicks(player));
        double speed = pick(SHADOW_SPEED, lv(player, SHADOWSTEP)) * distance(player) / BASE_DISTANCE;
        double[] p = new double[ticks];
        for (int t = 0; t < ticks; t++) {
            p[t] = speed;
        }
        p[0] = speed * 1.25;
        // The last tick slows to 60% but never below EXIT_SPEED; with no shadowstep rank the speed
        // is 0 and every middle tick stays still.
        p[ticks - 1] = Math.max(EXIT_SPEED, speed * 0.6);
        return p;
    }

    /** Turns {@code from} at most {@code maxDegrees} toward {@code toward},
     * returned as a unit XZ vector. */
    public static Vec3 turn(Vec3 from, Vec3 toward, double maxDegrees) {
        // Yaw is taken in the XZ plane only; Y components are ignored.
        double fromYaw = Math.atan2(from.f_82481_, from.f_82479_);
        double towardYaw = Math.atan2(toward.f_82481_, toward.f_82479_);
        // Wrapping the difference to -180..180 makes the turn go the short way round.
        double diff = Mth.m_14175_(Math.toDegrees(towardYaw - fromYaw));
        double apply = Math.toRadians(Mth.m_14008_(diff, -maxDegrees, maxDegrees));
        double out = fromYaw + apply;
        // The result always has unit length with y = 0, whatever the input lengths.
        return new Vec3(Math.cos(out), 0, Math.sin(out));
    }

    /** The flash's reach with charge: from the minimum up to the rank max,
     * scaled by Technique Range and capped. */
    public static double flashDistance(Player player, double power) {
        // Even at zero charge the flash reaches 6 blocks; the rank 1 maximum is 20 before
        // Technique Range.
        double max = lerp(FLASH_MIN_DISTANCE, pick(FLASH_DISTANCE, flashLevel(player)), power);
        return Math.min(FLASH_MAX_DISTANCE, max * techniqueRange(player));
    }

    /** Flash tick count: covers the distance at flash speed, plus a final tick. */
    public static int flashTicks(double distance) {
        // Example: 20 blocks at 6 per tick is 4 travel ticks plus the final one, 5 in all; there
        // are always at least 3.
        return Math.max(2, (int) Math.ceil(distance / FLASH_SPEED)) + 1;
    }

    /** Even advance over all but the last tick, then a tiny final step. */
    public static double[] flashProfile(double distance) {
        int ticks = flashTicks(distance);
        double[] p = new double[ticks];
        for (int t = 0; t < ticks - 1; t++) {
            // Travel ticks split the distance evenly; the last tick adds 0.08 on top, so the whole
            // path slightly exceeds the distance.
            p[t] = distance / (ticks - 1);
        }
        p[ticks - 1] = 0.08;
        return p;
    }

    /** Flash damage multiplier, scaled by Dodge Damage. */
    public static double flashDamage(Player player) {
        return pick(FLASH_DAMAGE, flashLevel(player)) * dodgeDamage(player);
    }

    /** The arrival hold the flash leaves its target in, scaled by Stun Duration. */
    public static int flashHoldTicks(Player player) {
        return (int) Math.round(pick(FLASH_HOLD_TICKS, flashLevel(player)) * stunScale(player));
    }

    public static boolean flashRefunds(Player player) {
        return flashLevel(player) >= 3;
    }

    /** Fed enough to dodge at all. */
    public static boolean fed(Player player) {
        // Food must be strictly above the configured level.
        return player.m_36324_().m_38702_() > TweaksConfig.ROLL_FOOD_REQUIRED.get();
    }

    private static double attribute(Player player, RegistryObject<Attribute> attribute, double fallback) {
        // A null player or an unregistered attribute falls back to the default rather than
        // failing.
        if (player == null || !attribute.isPresent()) {
            return fallback;
        }
        AttributeInstance instance = player.m_21051_(attribute.get());
        return instance == null ? fallback : instance.m_22135_();
    }
}
