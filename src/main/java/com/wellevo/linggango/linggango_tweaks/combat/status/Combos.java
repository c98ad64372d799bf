/*
 * Detects elemental combos on a target and plays their effects: check scans each Combo in
 * declaration order against the fill values from Status, and the first pair with both kinds at or
 * above NEED fires. Before it fires, check puts a per-target lockout in LOCKED and drains both
 * kinds, so the same buildup cannot trigger twice. fire applies that combo's damage, effects,
 * particles and sound, then shows the combo name to the player. Some work is handed to
 * Status.later through hurt, and CRIMSON_ICE queues a task in DELAYED that onServerTick runs once
 * its tick is reached.
 */
package com.wellevo.linggango.linggango_tweaks.combat.status;

import com.wellevo.linggango.linggango_tweaks.combat.CombatFx;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Combos {

    /**
     * Each constant pairs two kinds that must both be filled. Declaration order is also priority:
     * if FIRE, FROST and LIGHTNING are all filled, SHATTER is found first and is the only one that
     * fires.
     */
    public enum Combo {
        SHATTER(DamageKind.FIRE, DamageKind.FROST),
        DETONATION(DamageKind.FIRE, DamageKind.LIGHTNING),
        SUPERCONDUCT(DamageKind.FROST, DamageKind.LIGHTNING),
        ECLIPSE(DamageKind.HOLY, DamageKind.DARK),
        FESTER(DamageKind.BLOOD, DamageKind.NATURE),
        WILDFIRE(DamageKind.FIRE, DamageKind.NATURE),
        CRIMSON_ICE(DamageKind.FROST, DamageKind.BLOOD),
        SMITE(DamageKind.LIGHTNING, DamageKind.HOLY),
        BLOODLETTING(DamageKind.DARK, DamageKind.BLOOD),
        FROSTBLOOM(DamageKind.FROST, DamageKind.NATURE),
        ARTERIAL_SURGE(DamageKind.LIGHTNING, DamageKind.BLOOD),
        SUNFIRE(DamageKind.HOLY, DamageKind.FIRE),
        RESONANCE(DamageKind.ARCANE, null);

        public final DamageKind a;
        /** Second kind; null means the fullest other elemental kind is used. */
        @Nullable public final DamageKind b;
        public final String id;

        Combo(DamageKind a, @Nullable DamageKind b) {
            this.a = a;
            this.b = b;
            // The lowercase name, for example "crimson_ice", is appended to the translation key in
            // fire's chat message.
            this.id = name().toLowerCase(Locale.ROOT);
        }
    }

    private Combos() {}

    /**
     * True while the value stored under ECLIPSE_UNTIL by the ECLIPSE combo is strictly greater
     * than the current level time. With a stored 1080, it is true at 1079 and false from 1080 on.
     */
    public static boolean eclipsed(LivingEntity target) {
        return target.getPersistentData().m_128454_(ECLIPSE_UNTIL) > target.m_9236_().m_46467_();
    }

    public static final String ECLIPSE_UNTIL = "lt_eclipse_until";

    /**
     * Minimum fill a kind needs to count toward a combo, used for both kinds and as the starting
     * bar for RESONANCE's second-kind search.
     */
    private static final float NEED = 0.5f;
    /**
     * Ticks a target stays locked after any combo fires.
     */
    private static final int LOCKOUT = 200;

    // Game time until which a target cannot trigger another combo.
    private static final Map<LivingEntity, Long> LOCKED = new WeakHashMap<>();

    /**
     * Fires at most one combo per call and returns straight after it. If the target fired a combo
     * at time 1000, calls are skipped until time 1200, because the check is now < until.
     */
    static void check(ServerPlayer player, LivingEntity target, boolean boss) {
        long now = target.m_9236_().m_46467_();
        Long until = LOCKED.get(target);
        if (until != null && now < until) return;
        for (Combo combo : Combo.values()) {
            if (Status.fill(target, combo.a) < NEED) continue;
            DamageKind other = combo.b;
            // RESONANCE has no fixed second kind, so the loop searches for the fullest kind that
            // is not physical and not ARCANE. Because the test is >=, a tie goes to the later kind
            // in DamageKind.all() order. With FIRE at 0.6 and FROST at 0.8, FROST is chosen. If
            // every kind is below 0.5, other stays null and the combo is skipped.
            if (other == null) {
                float best = NEED;
                for (DamageKind kind : DamageKind.all()) {
                    if (kind.physical() || kind == DamageKind.ARCANE) continue;
                    float fill = Status.fill(target, kind);
                    if (fill >= best) {
                        best = fill;
                        other = kind;
                    }
                }
                if (other == null) continue;
            } else if (Status.fill(target, other) < NEED) {
                continue;
            }
            // The lock is set and both kinds drained before fire runs, so anything fire triggers
            // that comes back into check finds the target locked and emptied.
            LOCKED.put(target, now + LOCKOUT);
            Status.drain(target, combo.a);
            Status.drain(target, other);
            fire(combo, other, player, target, boss);
            return;
        }
    }

    /**
     * Damage is mostly a fraction of the target's m_21233_ value, halved for bosses by scale. For
     * example, SHATTER on a target with 200 deals 28, or 14 if it is a boss. other is the resolved
     * second kind, never null here.
     */
    private static void fire(Combo combo, DamageKind other, ServerPlayer player,
                             LivingEntity target, boolean boss) {
        ServerLevel level = (ServerLevel) target.m_9236_();
        float max = target.m_21233_();
        float scale = boss ? 0.5f : 1.0f;
        boolean undead = target.m_6336_() == MobType.f_21641_;
        // Center point at half the target's height, used as the origin for most particles.
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        switch (combo) {
            case SHATTER -> {
                hurt(target, player, max * 0.14f * scale);
                target.m_146917_(0);
                target.m_20095_();
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50126_.m_49966_()), center.f_82479_, center.f_82480_,
                        center.f_82481_, 40, 0.4, 0.5, 0.4, 0.3);
                sound(target, SoundEvents.f_11983_, 1.4f, 0.7f);
            }
            case DETONATION -> {
                // Up to 8 neighbours within 4 blocks each take the smaller of 10% of their own
                // m_21233_ and the larger of 4 and blast. With target 100, blast is 10. A
                // neighbour with 20 takes 2, and one with 300 takes 10.
                float blast = max * 0.10f * scale;
                hurt(target, player, blast);
                for (LivingEntity o : Status.nearby(target, player, 4.0, 8)) {
                    hurt(o, player, Math.min(o.m_21233_() * 0.10f, Math.max(4.0f, blast)));
                    // The offset is flattened by zeroing y. Neighbours almost exactly on the
                    // target's position, and bosses, get no push.
                    Vec3 away = o.m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
                    if (away.m_82556_() > 1.0e-4 && !RollTuning.boss(o)) {
                        o.m_5997_(away.m_82541_().f_82479_ * 0.6, 0.3, away.m_82541_().f_82481_ * 0.6);
                        o.f_19864_ = true;
                    }
                }
                level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 4, 0.8, 0.5, 0.8, 0.0);
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 30, 0.3, 0.3, 0.3, 0.2);
                sound(target, SoundEvents.f_11913_, 1.2f, 1.1f);
            }
            case SUPERCONDUCT -> {
                // The same tick count goes to both the EXPOSED effect and CombatFx.exposed, so
                // bosses get half the duration in both.
                int ticks = boss ? 80 : 160;
                target.m_147207_(new MobEffectInstance(Exposed.EXPOSED.get(),
                        ticks, 1, false, true, true), player);
                CombatFx.exposed(target, ticks);
                Status.stun(target, 20);
                level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 30, 0.4, 0.5, 0.4, 0.1);
                level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 30, 0.4, 0.5, 0.4, 0.3);
                sound(target, SoundEvents.f_276532_, 1.4f, 1.6f);
            }
            case ECLIPSE -> {
                // Written into the target's persistent data so that eclipsed can read it from
                // elsewhere.
                target.getPersistentData().m_128356_(ECLIPSE_UNTIL, level.m_46467_() + (boss ? 40 : 80));
                hurt(target, player, max * 0.05f * scale);
                level.m_8767_(ParticleTypes.f_123765_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 20, 0.4, 0.5, 0.4, 0.05);
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 20, 0.4, 0.5, 0.4, 0.08);
                sound(target, SoundEvents.f_11738_, 1.2f, 0.8f);
            }
            case FESTER -> {
                // The primary target gets both effects directly for 200 ticks at amplifier 1. Up
                // to two neighbours get 160 ticks through Status.apply.
                target.m_147207_(new MobEffectInstance(StatusEffects.BLEEDING.get(),
                        200, 1, false, true, true), player);
                target.m_147207_(new MobEffectInstance(StatusEffects.ROT.get(),
                        200, 1, false, true, true), player);
                for (LivingEntity o : Status.nearby(target, player, 5.0, 2)) {
                    Status.apply(o, player, StatusEffects.BLEEDING.get(), 160);
                    Status.apply(o, player, StatusEffects.ROT.get(), 160);
                }
                level.m_8767_(ParticleTypes.f_175833_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 30, 0.6, 0.6, 0.6, 0.0);
                sound(target, SoundEvents.f_12388_, 1.2f, 0.6f);
            }
            case WILDFIRE -> {
                hurt(target, player, max * 0.06f * scale);
                // The nearby list is copied into a new list so the target can be added without
                // changing what Status.nearby returned. The target is then treated like every
                // neighbour caught.
                List<LivingEntity> caught = new ArrayList<>(Status.nearby(target, player, 5.0, 8));
                caught.add(target);
                for (LivingEntity o : caught) {
                    o.m_20254_(6);
                    Status.apply(o, player, StatusEffects.SCORCHED.get(), 120);
                    Vec3 oc = o.m_20182_().m_82520_(0, o.m_20206_() * 0.5, 0);
                    level.m_8767_(ParticleTypes.f_123744_, oc.f_82479_, oc.f_82480_,
                            oc.f_82481_, 12, 0.3, 0.4, 0.3, 0.04);
                }
                sound(target, SoundEvents.f_11874_, 1.2f, 0.7f);
            }
            case CRIMSON_ICE -> {
                Status.stun(target, 40);
                // Uses Math.max so that an existing larger value is never lowered. The result is
                // at least m_146891_() plus 60.
                target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 60));
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50354_.m_49966_()), center.f_82479_, center.f_82480_,
                        center.f_82481_, 20, 0.3, 0.4, 0.3, 0.1);
                sound(target, SoundEvents.f_11986_, 1.2f, 0.6f);
                // burst is computed now from the target's value at trigger time. It is paid 30
                // ticks later by the DELAYED task, which calls Status.pain directly and skips the
                // task when target.m_6084_() is false.
                float burst = max * 0.12f * scale;
                DELAYED.add(new Delayed(level.m_46467_() + 30, () -> {
                    if (!target.m_6084_()) return;
                    Status.pain(target, player, burst);
                    Vec3 cc = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50330_.m_49966_()), cc.f_82479_, cc.f_82480_,
                            cc.f_82481_, 30, 0.3, 0.4, 0.3, 0.3);
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50126_.m_49966_()), cc.f_82479_, cc.f_82480_,
                            cc.f_82481_, 30, 0.3, 0.4, 0.3, 0.3);
                    sound(target, SoundEvents.f_11983_, 1.2f, 0.5f);
                }));
            }
            case SMITE -> {
                // The bolt can be null, in which case only the damage and JUDGED are applied.
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt != null) {
                    bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                    bolt.m_20874_(true);
                    level.m_7967_(bolt);
                }
                // Undead targets take 16% instead of 10%. For example, an undead non-boss with 50
                // takes 8.
                hurt(target, player, max * (undead ? 0.16f : 0.10f) * scale);
                Status.apply(target, player, StatusEffects.JUDGED.get(), 120);
            }
            case BLOODLETTING -> {
                hurt(target, player, max * 0.08f * scale);
                // The player receives 12% of its own m_21233_ value, or 6% when the target is a
                // boss.
                player.m_5634_(player.m_21233_() * (boss ? 0.06f : 0.12f));
                Vec3 from = center;
                Vec3 to = player.m_20182_().m_82520_(0, 1, 0);
                // Nine points at fractions 0, 1/8 up to 1 trace a line from the target's center to
                // one block above the player.
                for (int i = 0; i <= 8; i++) {
                    Vec3 at = from.m_165921_(to, i / 8.0);
                    level.m_8767_(ParticleTypes.f_123798_, at.f_82479_, at.f_82480_,
                            at.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
                }
                sound(target, SoundEvents.f_12551_, 1.0f, 0.7f);
            }
            case FROSTBLOOM -> {
                List<LivingEntity> caught = new ArrayList<>(Status.nearby(target, player, 4.0, 6));
                caught.add(target);
                for (LivingEntity o : caught) {
                    if (!RollTuning.boss(o)) {
                        Status.apply(o, player, StatusEffects.ROOTED.get(), 60);
                    }
                    Status.apply(o, player, StatusEffects.FROSTBITE.get(), 120);
                    Vec3 oc = o.m_20182_().m_82520_(0, 0.3, 0);
                    level.m_8767_(ParticleTypes.f_276452_, oc.f_82479_, oc.f_82480_,
                            oc.f_82481_, 10, 0.5, 0.2, 0.5, 0.0);
                    level.m_8767_(ParticleTypes.f_175821_, oc.f_82479_, oc.f_82480_,
                            oc.f_82481_, 10, 0.5, 0.2, 0.5, 0.02);
                }
                sound(target, SoundEvents.f_144243_, 1.4f, 0.8f);
            }
            case ARTERIAL_SURGE -> {
                hurt(target, player, max * 0.06f * scale);
                // Up to three neighbours within 6 blocks bleed and take 4% of their own value.
                // Each gets one STATUS_ARC particle sent with count 0, with delta, the vector from
                // the target's center to that neighbour's center, in the offset slots.
                for (LivingEntity o : Status.nearby(target, player, 6.0, 3)) {
                    Status.apply(o, player, StatusEffects.BLEEDING.get(), 160);
                    hurt(o, player, o.m_21233_() * 0.04f);
                    Vec3 oc = o.m_20182_().m_82520_(0, o.m_20206_() * 0.5, 0);
                    Vec3 delta = oc.m_82546_(center);
                    level.m_8767_(LinggangoParticles.STATUS_ARC.get(), center.f_82479_,
                            center.f_82480_, center.f_82481_, 0, delta.f_82479_,
                            delta.f_82480_, delta.f_82481_, 1.0);
                }
                Status.apply(target, player, StatusEffects.BLEEDING.get(), 160);
                sound(target, SoundEvents.f_12521_, 0.6f, 1.6f);
            }
            case SUNFIRE -> {
                hurt(target, player, max * (undead ? 0.14f : 0.08f) * scale);
                target.m_20254_(8);
                // Only undead neighbours are affected; the others are skipped.
                for (LivingEntity o : Status.nearby(target, player, 5.0, 8)) {
                    if (o.m_6336_() != MobType.f_21641_) continue;
                    o.m_20254_(8);
                    hurt(o, player, o.m_21233_() * 0.05f);
                }
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 20, 0.3, 0.6, 0.3, 0.1);
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 20, 0.3, 0.6, 0.3, 0.05);
                sound(target, SoundEvents.f_11705_, 1.0f, 0.8f);
            }
            case RESONANCE -> {
                // The second kind found in check drives Status.burst. Mana is given only when the
                // mod with id "irons_spellbooks" is loaded.
                Status.burst(other, null, 0, player, target, boss);
                if (ModList.get().isLoaded("irons_spellbooks")) {
                    Status.Mana.give(player, 25);
                }
                level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_,
                        center.f_82481_, 40, 0.5, 0.6, 0.5, 0.6);
                sound(target, SoundEvents.f_12049_, 1.2f, 1.2f);
            }
        }

        // A burst is shown for each kind of the pair. The second is skipped only if it equals
        // combo.a.
        StatusFx.burst(combo.a, target, player, List.of());
        if (other != combo.a) {
            StatusFx.burst(other, target, player, List.of());
        }

        // The message starts with the translated combo name, bold and in combo.a's color, followed
        // by both kind labels joined by " + ".
        player.m_5661_(Component.m_237115_("linggango_tweaks.combo." + combo.id)
                .m_130938_(st -> st.m_178520_(combo.a.color).m_131136_(true))
                .m_7220_(Component.m_237113_("  "))
                .m_7220_(combo.a.label())
                .m_7220_(Component.m_237113_(" + "))
                .m_7220_(other.label()), true);
    }

    /**
     * Non-positive amounts are dropped. Otherwise a Status.pain call is wrapped and passed to
     * Status.later rather than run here.
     */
    private static void hurt(LivingEntity target, ServerPlayer player, float amount) {
        if (amount <= 0) return;
        Status.later(() -> Status.pain(target, player, amount));
    }

    private static void sound(LivingEntity entity, SoundEvent sound,
                              float volume, float pitch) {
        // Plays at the entity's position in the PLAYERS sound category, with null as the first
        // argument.
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Tasks queued by fire and drained by onServerTick. Both reach this shared static list.
     */
    private static final List<Delayed> DELAYED = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, and returns at once when nothing is queued.
        if (event.phase != TickEvent.Phase.END || DELAYED.isEmpty()) return;
        long now = event.getServer().m_129783_().m_46467_();
        List<Delayed> due = new ArrayList<>();
        // Due entries are moved to a separate list before running, so a task that queues another
        // entry does not change DELAYED while removeIf is iterating. An entry queued at 1030 runs
        // on the first END tick whose time is at least 1030.
        DELAYED.removeIf(entry -> {
            if (entry.at > now) return false;
            due.add(entry);
            return true;
        });
        for (Delayed d : due) d.task.run();
    }

    /**
     * at is the level time at which task becomes due.
     */
    private record Delayed(long at, Runnable task) {}
}
