/*
 * Implements a class with a toggled stealth skill and a passive that boosts damage and looting,
 * both registered with ClassFeatures in register(). The passive's numbers are read through
 * ClassPassives inside Forge hurt and looting event handlers. The skill keeps all its state in
 * three player persistent-data keys: an active flag, a tick reserve and an idle counter. activate
 * flips the flag and, when starting, calls m_6710_(null) on nearby mobs whose m_5448_ is the
 * player. tick drains the reserve while active and refills it after a pause while inactive, and
 * meter and active read the same keys for display.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "Scum" (rogue) class: {@code foul_play} (a timed vanish stealth) and
 * {@code cutthroat} (passive backstab + looting).
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScumClass {

    public static final String ID = "scum";

    private static final ResourceLocation CUTTHROAT = SkillManager.id("cutthroat");

    // Persistent-data keys.
    static final String ACTIVE = "lt_scum_active";
    private static final String TICKS_LEFT = "lt_scum_ticks_left";
    private static final String IDLE = "lt_scum_idle_ticks";
    /**
     * Size of the stealth reserve in ticks; a player with no stored reserve counts as full.
     */
    private static final int DURATION = 300;
    /**
     * Number of inactive ticks in a row, with a partial reserve, before the reserve refills all at
     * once.
     */
    private static final int RECHARGE_IDLE = 500;

    private ScumClass() {
    }

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("foul_play"), new FoulPlay());
        ClassFeatures.registerPassive(CUTTHROAT, new ClassPassive() {
        });
    }

    // ---------------------------------------------------------------------
    // Cutthroat — passive: bonus damage on mobs not targeting you, plus looting level.
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onBackstab(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // Backstab = hitting a mob that isn't targeting the attacker.
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob) || mob.m_5448_() == player) return;
        final var passives = ClassPassives.params(player, CUTTHROAT);
        // When ClassPassives yields no cutthroat parameters for this player, the hit is left
        // unchanged.
        if (passives.isEmpty()) return;
        // With the default backstab of 0.5 the damage is multiplied by 1.5, so a 10-point hit
        // becomes 15.
        event.setAmount(event.getAmount() * (float) (1.0 + ClassPassives.number(passives.get(), "backstab", 0.5)));
        SkillManager.playPrivateSound(player, "minecraft:entity.player.attack.crit", 0.6f, 1.5f);
    }

    @SubscribeEvent
    public static void onLooting(LootingLevelEvent event) {
        final var src = event.getDamageSource();
        // The null check has to come first because the looting event may carry no damage source.
        if (src == null || !(src.m_7639_() instanceof ServerPlayer player)) return;
        // The looting parameter is truncated to an int before it is added, so a value of 1.7 adds
        // one level.
        ClassPassives.params(player, CUTTHROAT)
                .ifPresent(p -> event.setLootingLevel(event.getLootingLevel()
                        + (int) ClassPassives.number(p, "looting", 1.0)));
    }

    private static int ticksLeft(CompoundTag data) {
        // A missing key reads as DURATION, so the reserve starts full without any setup.
        return data.m_128441_(TICKS_LEFT) ? data.m_128451_(TICKS_LEFT) : DURATION;
    }

    // ---------------------------------------------------------------------
    // Foul Play — toggle: vanish (clear nearby mobs' aggro); drains while active
    // ---------------------------------------------------------------------

    private static final class FoulPlay implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            final var p = ctx.player();
            final var data = p.getPersistentData();
            if (data.m_128471_(ACTIVE)) {
                // manual cancel — drop cover.
                data.m_128379_(ACTIVE, false);
                // Cancelling leaves TICKS_LEFT untouched, so the unused reserve carries over and
                // its refill pause restarts from zero.
                data.m_128405_(IDLE, 0);
                SkillManager.playCustomSound(p, "minecraft:entity.illusioner.mirror_target", 1.0f, 1.0f);
                return true;
            }
            // Activation is refused when the reserve is empty; otherwise only the flag is set
            // here, and tick does the draining.
            if (ticksLeft(data) <= 0) return false;
            data.m_128379_(ACTIVE, true);
            final var box = p.m_20191_().m_82400_(32);
            for (final var mob : p.m_9236_().m_6443_(
                    net.minecraft.world.entity.Mob.class, box, m -> m.m_5448_() == p)) {
                mob.m_6710_(null);
            }
            SkillManager.playCustomSound(p, "minecraft:entity.illusioner.cast_spell", 1.0f, 1.0f);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            final var data = ctx.player().getPersistentData();
            // Cooldown force-cancels cover; the reserve is left as it is.
            if (ctx.coolingDown()) {
                // Returning here skips both the drain and the refill steps, so the idle counter is
                // also frozen while cooling down.
                data.m_128379_(ACTIVE, false);
                return;
            }
            int left = ticksLeft(data);
            if (data.m_128471_(ACTIVE)) {
                left--;
                data.m_128405_(TICKS_LEFT, left);
                if (data.m_128451_(IDLE) != 0) data.m_128405_(IDLE, 0); // reserve in use — refill pause restarts for when it ends
                // For example, a full 300-tick reserve used without a break deactivates on the
                // 300th active tick.
                if (left <= 0) {
                    data.m_128379_(ACTIVE, false);
                    // Reserve spent: refill it and start the cooldown.
                    data.m_128405_(TICKS_LEFT, DURATION);
                    ctx.startCooldown();
                }
            } else if (left < DURATION) {
                // For example, after 100 active ticks and a cancel the reserve holds 200; 500
                // inactive ticks later it jumps straight back to 300, with no gradual refill.
                int idle = data.m_128451_(IDLE) + 1;
                data.m_128405_(IDLE, idle);
                if (idle >= RECHARGE_IDLE) {
                    data.m_128405_(TICKS_LEFT, DURATION);
                    data.m_128405_(IDLE, 0);
                }
            } else if (data.m_128451_(IDLE) != 0) {
                data.m_128405_(IDLE, 0); // full capacity — no refill pause owed
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            final var data = ctx.player().getPersistentData();
            data.m_128379_(ACTIVE, false);
            data.m_128405_(IDLE, 0);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }

        @Override
        public float meter(FeatureContext ctx) {
            if (ctx.coolingDown()) return -1f;
            final var data = ctx.player().getPersistentData();
            final int left = ScumClass.ticksLeft(data);
            // Gives -1 both during cooldown and when the reserve is full and inactive; otherwise
            // it gives the fraction left, so 150 of 300 gives 0.5, with negative values clamped to
            // 0.
            return left >= DURATION && !data.m_128471_(ACTIVE) ? -1f
                    : Math.max(0, left) / (float) DURATION;
        }
    }
}
