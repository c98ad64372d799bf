/*
 * Implements the Monk class's two features, a per-tick passive and a timed active, with all
 * per-player state kept as keys in the player's persistent data tag between ticks. Flowing Stride
 * counts sprint ticks into a momentum value. It adds or removes a step-height modifier as momentum
 * crosses 60, and separately pulses regeneration when no recent damage is recorded. Flurry stores
 * an end time on activation and adds two speed modifiers. Its tick() then calls calm() and starts
 * the cooldown once that time passes, while unequip() calls calm() directly.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/**
 * Class: Monk
 * ID: {@code monk}
 *
 * <ul>
 *   <li><b>Passive Skills:</b>
 *     <ul>
 *       <li><b>Flowing Stride:</b> sprinting builds momentum per tick (up to
 *           60); on full momentum, sprinting auto-steps 2 blocks and grants a
 *           short Speed II; not sprinting bleeds it off and removes the step
 *           height. Taking no damage for 10 seconds grants a short
 *           regeneration pulse.</li>
 *     </ul>
 *   </li>
 *   <li><b>Active Skills:</b>
 *     <ul>
 *       <li><b>Flurry:</b> a briefly sustained fast-strike stance — attack and
 *           move speed up for a window.</li>
 *     </ul>
 *   </li>
 * </ul>
 */
public final class MonkClass {

    public static final String ID = "monk";

    static final String DOUBLE_HITTING = "lt_monk_is_double_hitting";
    private static final String SPRINT_TICKS = "lt_monk_ticks";
    private static final String STEP_APPLIED = "lt_monk_step_applied";
    /**
     * Fixed modifier ID, so the step-height bonus re-added on each full-momentum tick can be found
     * and removed later under the same ID.
     */
    private static final java.util.UUID STEP_ID = java.util.UUID.fromString("33a3b8d9-6f1c-4b3a-92e2-5c8e7e120f2c");
    private static final String STEP_HEIGHT = "forge:step_height_addition";

    // Game time at which the current Flurry ends.
    private static final String FLURRY_END = "lt_monk_flurry_end";

    private MonkClass() {
    }

    /**
     * Registers one shared instance of each feature; the instances hold no fields, so all
     * per-player state lives in each player's data tag.
     */
    static void register() {
        ClassFeatures.registerPassive(SkillManager.id("flowing_stride"), new FlowingStride());
        ClassFeatures.registerSkill(SkillManager.id("flurry"), new Flurry());
    }

    /**
     * Two fixed IDs that differ only in the last digit, so calm() can remove each Flurry modifier
     * on its own.
     */
    private static final java.util.UUID FLURRY_ATTACK = java.util.UUID.fromString("5d1c7a42-2e9b-4f0d-8a63-b14e0c7d9f21");
    private static final java.util.UUID FLURRY_MOVE = java.util.UUID.fromString("5d1c7a42-2e9b-4f0d-8a63-b14e0c7d9f22");

    /** Ends Flurry: clears its timer and removes its speed boosts. */
    private static void calm(Player player) {
        player.getPersistentData().m_128473_(FLURRY_END);
        SkillManager.removeAttribute(player, "minecraft:generic.attack_speed", FLURRY_ATTACK);
        SkillManager.removeAttribute(player, "minecraft:generic.movement_speed", FLURRY_MOVE);
    }

    private static final class Flurry implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Refuses a second activation while a window is still open, leaving the running window
            // and its modifiers untouched.
            if (player.getPersistentData().m_128454_(FLURRY_END) > ctx.gameTime()) {
                return false;
            }
            // A missing skill definition falls back to an empty tag, so each ClassPassives.number
            // lookup below uses its default.
            CompoundTag params = ctx.definition().skill().map(s -> s.params()).orElseGet(CompoundTag::new);
            // End time = now + "ticks"; with the default 100, activating at game time 5000 ends
            // the window at 5100.
            player.getPersistentData().m_128356_(FLURRY_END,
                    ctx.gameTime() + (long) ClassPassives.number(params, "ticks", 100.0));
            // Add the boosts for the window; tick() removes them at expiry,
            // unequip() when the class is dropped.
            SkillManager.addAttribute(player, "minecraft:generic.attack_speed", FLURRY_ATTACK,
                    ClassPassives.number(params, "attack_speed", 1.0), AttributeModifier.Operation.MULTIPLY_BASE);
            // MULTIPLY_BASE scales the base value: the default 1.0 adds 100% of base attack speed,
            // and 0.2 adds 20% of base movement speed.
            SkillManager.addAttribute(player, "minecraft:generic.movement_speed", FLURRY_MOVE,
                    ClassPassives.number(params, "speed", 0.2), AttributeModifier.Operation.MULTIPLY_BASE);
            SkillManager.playCustomSound(player, "goety:wind_blast", 0.8f, 1.5f);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            net.minecraft.nbt.CompoundTag data = ctx.player().getPersistentData();
            // The key check stops players who never used Flurry from reading a default 0 and
            // firing every tick; calm() removes the key, so this fires once per window and the
            // cooldown starts when the window ends.
            if (data.m_128441_(FLURRY_END) && ctx.gameTime() >= data.m_128454_(FLURRY_END)) {
                calm(ctx.player());
                ctx.startCooldown();
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Drops the boosts and timer without starting a cooldown.
            calm(ctx.player());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            // True only while the stored end time is still in the future.
            return ctx.player().getPersistentData().m_128454_(FLURRY_END) > ctx.gameTime();
        }
    }

    private static final class FlowingStride implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer p = ctx.player();
            CompoundTag data = p.getPersistentData();
            // Momentum counter, kept between 0 and 60.
            int ticks = data.m_128451_(SPRINT_TICKS);

            if (p.m_20142_()) {
                // The increment stops at 60, and the sound plays only on the tick that reaches
                // exactly 60, not on later full-momentum ticks.
                if (ticks < 60 && ++ticks == 60) {
                    SkillManager.playCustomSound(p, "goety:wind_blast", 0.6f, 1.2f);
                }
                data.m_128405_(SPRINT_TICKS, ticks);
                if (ticks >= 60) {
                    // Re-applied on every full-momentum sprinting tick with a 10-tick duration, so
                    // Speed lapses about half a second after sprinting stops.
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 1, false, false, true));
                    SkillManager.addAttribute(p, STEP_HEIGHT, STEP_ID, 2.0, AttributeModifier.Operation.ADDITION);
                    data.m_128379_(STEP_APPLIED, true);
                }
            } else {
                // Decays twice as fast as it builds: from 60, 30 non-sprinting ticks reach 0.
                ticks = Math.max(0, ticks - 2);
                data.m_128405_(SPRINT_TICKS, ticks);
                // The step bonus goes on the first non-sprinting tick (60 drops to 58); the
                // STEP_APPLIED flag keeps removal from running on every idle tick.
                if (ticks < 60 && data.m_128471_(STEP_APPLIED)) {
                    SkillManager.removeAttribute(p, STEP_HEIGHT, STEP_ID);
                    data.m_128473_(STEP_APPLIED);
                }
            }

            // Checked once every 40 ticks of the player's own tick count, so the 60-tick
            // regeneration overlaps the next check and stays continuous while the conditions hold.
            if (p.f_19797_ % 40 == 0) {
                long lastDamage = data.m_128454_("lt_last_damage_time");
                // 200 ticks is 10 seconds since the stored last-damage time; regeneration is
                // skipped at full health.
                if ((ctx.gameTime() - lastDamage) >= 200 && p.m_21223_() < p.m_21233_()) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false, true));
                }
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // Clears every trace of the passive, so re-equipping starts at zero momentum with no
            // leftover step bonus.
            SkillManager.removeAttribute(ctx.player(), STEP_HEIGHT, STEP_ID);
            data.m_128473_(STEP_APPLIED);
            data.m_128405_(SPRINT_TICKS, 0);
            data.m_128379_(DOUBLE_HITTING, false);
        }
    }
}
