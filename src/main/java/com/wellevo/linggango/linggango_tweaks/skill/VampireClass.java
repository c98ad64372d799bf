package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * THE VAMPIRE — feature definitions: the Blood Infusion skill and the day/night
 * passive.
 *
 * <p>{@link #DAY_ID} is the id the passive applies its daytime max-health modifier
 * under; {@code unequip} removes the same id.
 */
public final class VampireClass {

    /**
     * Class id string; the class system identifies the vampire by this exact value.
     */
    public static final String ID = "vampire";

    /**
     * Persistent-data keys for the infusion; unequip clears both, so renaming one leaves stale
     * state on existing players.
     */
    static final String ACTIVE = "lt_vamp_active";
    static final String HITS = "lt_vamp_hits";

    /** Base per-hit power while Blood Infusion is active. */
    static final int LP_PER_HIT = 100;
    /** Extra per-hit power per milestone boss the player has a kill entry for. */
    static final int LP_PER_BOSS = 100;
    /**
     * Resolved against the entity-type registry; an empty tag just leaves lpPerHit at the flat
     * base.
     */
    private static final TagKey<EntityType<?>> MILESTONE_BOSSES = TagKey.m_203882_(Registries.f_256939_,
            SkillManager.id("milestone_bosses"));

    /** The daytime max-health modifier's id. */
    private static final UUID DAY_ID = UUID.fromString("11a3b8d9-6f1c-4b3a-92e2-5c8e7e120f2a");
    /**
     * Remembers last tick's daylight state so the transition sound plays once per flip, not every
     * tick.
     */
    private static final String WAS_DAY = "lt_was_day";
    /**
     * Set while the health cut may be on, so night ticks only remove the modifier once.
     */
    private static final String HP_APPLIED = "lt_vamp_hp_applied";
    private static final String MAX_HEALTH = "minecraft:generic.max_health";

    private VampireClass() {}

    /**
     * Blood Infusion's per-hit power: a flat {@link #LP_PER_HIT} base, plus
     * {@link #LP_PER_BOSS} for each milestone boss this player has a kill entry for
     * (read from their vanilla entity-kill stats — restart-safe, no tracking).
     */
    static int lpPerHit(ServerPlayer player) {
        // Kill stats persist with the player, so the bonus survives restarts without extra
        // tracking.
        ServerStatsCounter stats = player.m_8951_();
        int bosses = 0;
        for (Holder<EntityType<?>> boss : BuiltInRegistries.f_256780_.m_206058_(MILESTONE_BOSSES)) {
            // Each boss counts once however many times it was killed; e.g. kills of two tagged
            // bosses give 100 + 2 * 100 = 300.
            if (stats.m_13015_(Stats.f_12986_.m_12902_(boss.m_203334_())) > 0) bosses++;
        }
        return LP_PER_HIT + LP_PER_BOSS * bosses;
    }

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("blood_infusion"), new BloodInfusion());
        ClassFeatures.registerPassive(SkillManager.id("creature_of_the_night"), new Nightborn());
    }

    /**
     * Blood Infusion: sets the active flag and arms a ten-hit budget, then starts
     * the cooldown. Cannot be activated again while already active.
     */
    private static final class BloodInfusion implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // Already active: not double-activable.
            if (data.m_128471_(ACTIVE)) return false;
            // Flag and budget are written before the cooldown starts, so a failed check above
            // never costs a cooldown.
            data.m_128379_(ACTIVE, true);
            // The hit budget for this infusion.
            data.m_128405_(HITS, 10);
            ctx.startCooldown();
            SkillManager.playCustomSound(ctx.player(), "brutality:blood_magic_missile", 1, 1);
            return true;
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Losing the class mid-infusion: drop the active flag and its hit budget so
            // neither lingers.
            CompoundTag data = ctx.player().getPersistentData();
            // Written false rather than removed; reading either way gives false for the active
            // check.
            data.m_128379_(ACTIVE, false);
            data.m_128473_(HITS);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }
    }

    /**
     * Creature of the Night: in daylight under open sky the player gets a penalty
     * effect and four fewer max-health points; otherwise the health cut is lifted
     * and two night effects are applied. Effect durations and sounds are fixed here.
     */
    private static final class Nightborn implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            // Day alone is not enough: the player must also see the sky, so roofs count as
            // shelter.
            boolean isDay = player.m_9236_().m_46461_() && player.m_9236_().m_45527_(player.m_20183_());
            // the instant daylight exposure flips on or off
            boolean wasDay = data.m_128471_(WAS_DAY);
            // Stored before the sound so a repeated tick in the same state stays silent.
            if (isDay != wasDay) {
                data.m_128379_(WAS_DAY, isDay);
                SkillManager.playCustomSound(player, isDay ? "goety:frozen_zombie_death" : "goety:wight_teleport_scream", 1, 1);
            }
            if (isDay) {
                // daylight: penalty effect (60t) and the max-health cut
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, false, true));
                // Applied every daylight tick under the same id, relying on addAttribute to treat
                // a repeat as one modifier rather than stacking.
                SkillManager.addAttribute(player, MAX_HEALTH, DAY_ID, -4, AttributeModifier.Operation.ADDITION);
                data.m_128379_(HP_APPLIED, true);
            } else {
                if (data.m_128471_(HP_APPLIED)) {
                    SkillManager.removeAttribute(player, MAX_HEALTH, DAY_ID);
                    // Cleared after removal so later night ticks skip the attribute call.
                    data.m_128473_(HP_APPLIED);
                }
                // night or shelter: 3s tail; regeneration only when absent so its heal interval is reached
                if (!player.m_21023_(MobEffects.f_19605_))
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, false, false, true));
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Removed unconditionally, without checking HP_APPLIED, so no cut can outlive the
            // class.
            SkillManager.removeAttribute(ctx.player(), MAX_HEALTH, DAY_ID);
            ctx.player().getPersistentData().m_128473_(HP_APPLIED);
        }
    }
}
