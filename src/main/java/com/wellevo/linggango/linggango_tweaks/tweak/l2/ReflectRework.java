package com.wellevo.linggango.linggango_tweaks.tweak.l2;

import dev.xkmc.l2damagetracker.init.data.L2DamageTypes;
import dev.xkmc.l2hostility.content.item.curio.misc.Abrahadabra;
import dev.xkmc.l2hostility.init.data.LHDamageTypes;
import dev.xkmc.l2library.init.events.GeneralEventHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The reflect trait, reworked into a cooldown based retaliation.
 *
 * <p>A direct hit from a living attacker triggers the reflect: the mob goes on cooldown and the
 * attacker takes reflect damage worth a share of its own maximum health, unless it wears an
 * active Abrahadabra or was already hit by a retaliation shortly before. While the reflect is
 * ready the mob emits particles; when the cooldown ends a sound plays.
 */
public final class ReflectRework {

    /** How long the reflect stays down after firing. 140 ticks is seven seconds. */
    public static final int COOLDOWN_TICKS = 140;

    /**
     * Minimum ticks between two retaliations against the same attacker.
     *
     * <p>Tracked on the attacker, so several reflecting mobs share it.
     */
    private static final int TARGET_LOCKOUT_TICKS = 30;

    /** Ticks between idle particle pulses. */
    private static final int PULSE_TICKS = 4;

    /** Share of the attacker's maximum health dealt per retaliation, by reflect level one to five. */
    private static final float[] SHARE = {0.05F, 0.07F, 0.10F, 0.12F, 0.15F};

    /**
     * Looked up by name on every hit; when the item is absent or of another type, the immunity
     * check is skipped.
     */
    private static final ResourceLocation ABRAHADABRA = new ResourceLocation("l2hostility", "abrahadabra");

    /** Long, the game time at which the reflect is ready again. */
    private static final String READY_KEY = "lt_reflect_ready";
    /** Boolean, set while the reflect is on cooldown. */
    private static final String DOWN_KEY = "lt_reflect_down";
    /** Long, stored on the attacker: game time of the last retaliation it took. */
    private static final String LAST_HIT_KEY = "lt_reflect_last";

    /**
     * The level is clamped to one through five first, so out of range levels use the nearest
     * share. For example, level 0 gives 0.05 and level 9 gives 0.15.
     */
    public static float share(int level) {
        return SHARE[Mth.m_14045_(level, 1, SHARE.length) - 1];
    }

    public static void onHurt(int level, LivingEntity mob, LivingHurtEvent event) {
        var incoming = event.getSource();
        // Only direct damage from a living source triggers; projectiles, effects and sourceless
        // damage are ignored.
        if (!(incoming.m_7640_() instanceof LivingEntity target) || !incoming.m_269533_(L2DamageTypes.DIRECT)) {
            return;
        }
        if (!(mob.m_9236_() instanceof ServerLevel server)) {
            return;
        }

        // An attacker with an active Abrahadabra neither triggers the cooldown nor takes damage.
        if (ForgeRegistries.ITEMS.getValue(ABRAHADABRA) instanceof Abrahadabra trinket && trinket.isOn(target)) {
            return;
        }

        var data = mob.getPersistentData();
        if (data.m_128471_(DOWN_KEY)) {
            return;
        }

        long now = server.m_46467_();
        // The cooldown starts even if the target lockout below withholds the damage.
        data.m_128379_(DOWN_KEY, true);
        data.m_128356_(READY_KEY, now + COOLDOWN_TICKS);

        final float flush = 0.7F;
        server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_144050_, SoundSource.HOSTILE, 1.6F, flush);
        server.m_8767_(ParticleTypes.f_123808_,
                mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(),
                30, mob.m_20205_() * 0.4, mob.m_20206_() * 0.3, mob.m_20205_() * 0.4, 0.6);

        var attackerData = target.getPersistentData();
        long last = attackerData.m_128454_(LAST_HIT_KEY);
        // A stored time later than now, such as one carried over from another world, counts as
        // expired. A missing tag reads as 0, which also passes.
        if (now < last || now - last >= TARGET_LOCKOUT_TICKS) {
            attackerData.m_128356_(LAST_HIT_KEY, now);
            float amount = target.m_21233_() * share(level);
            // No direct entity, with the mob as the causing entity.
            var source = new DamageSource(LHDamageTypes.forKey(server, LHDamageTypes.REFLECT), null, mob);
            // Deferred rather than applied inside the hurt event, so the retaliation does not nest
            // one damage event inside another.
            GeneralEventHandler.schedule(() -> target.m_6469_(source, amount));
        }
    }

    public static void tick(LivingEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel server)) {
            return;
        }

        var data = mob.getPersistentData();
        long now = server.m_46467_();

        if (data.m_128471_(DOWN_KEY)) {
            long ready = data.m_128454_(READY_KEY);
            // A ready time more than one cooldown away is treated as stale and released at once.
            if (now < ready && ready - now <= (long) COOLDOWN_TICKS) {
                return;
            }
            data.m_128379_(DOWN_KEY, false);

            final float rise = 2.0F;
            final float wake = 1.2F;
            server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                    SoundEvents.f_276532_, SoundSource.HOSTILE, rise, wake);
        }

        // Offsetting by entity id spreads pulses across mobs rather than all firing on the same
        // tick. While the reflect is down the method returns above, so particles show only when it
        // is ready.
        if (((now + mob.m_19879_()) % PULSE_TICKS) != 0L) {
            return;
        }

        float width = mob.m_20205_();
        float height = mob.m_20206_();
        server.m_8767_(ParticleTypes.f_123808_,
                mob.m_20185_(), mob.m_20186_() + height * 0.5, mob.m_20189_(),
                3 + (int) Math.min(9.0F, width * height),
                width * 0.55, height * 0.4, width * 0.55, 0.0);
    }

    /**
     * Lists the percent for each level up to maxLevel, at least one level. With maxLevel 3 this
     * reads 5/7/10, and the seconds value is 140 / 20 = 7.
     */
    public static MutableComponent detail(int maxLevel) {
        MutableComponent levels = null;
        for (int i = 1; i <= Math.max(1, maxLevel); i++) {
            var percent = Component.m_237113_(String.valueOf(Math.round(share(i) * 100.0F)))
                    .m_130940_(ChatFormatting.AQUA);
            levels = levels == null ? percent
                    : levels.m_7220_(Component.m_237113_("/").m_130940_(ChatFormatting.GRAY)).m_7220_(percent);
        }
        return Component.m_237110_("trait.linggango_tweaks.reflect.desc", levels, COOLDOWN_TICKS / 20)
                .m_130940_(ChatFormatting.GRAY);
    }

    private ReflectRework() {
    }
}
