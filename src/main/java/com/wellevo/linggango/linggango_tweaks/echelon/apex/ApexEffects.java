package com.wellevo.linggango.linggango_tweaks.echelon.apex;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Registry binding each apex item's reforge id to a {@link Trigger}, a
 * {@link Counter} and a {@link Handler}.
 *
 * <p>Resolution is by the stored tier id only. Effects without a body yet
 * register the {@link #NOOP} handler.
 */
public final class ApexEffects {

    /** How an effect's counter value is interpreted. */
    public enum Counter { EVERY_N, COOLDOWN_TICKS }

    /** What makes an effect fire. */
    public enum Trigger { ACTIVE_USE, ON_HIT, ON_HURT, ON_BLOCK_BREAK, PASSIVE_TICK, ON_BOW_USE, ON_SPELL_USE }

    /** Effect body. */
    @FunctionalInterface
    public interface Handler {
        void apply(Context ctx);
    }

    /** What a handler receives. */
    public record Context(ServerPlayer player, ItemStack stack, Level level, Entity target) {}

    /**
     * counterValue is read per counter: a tick cooldown for COOLDOWN_TICKS, a count for EVERY_N.
     * Zero with EVERY_N is what every NOOP entry uses.
     */
    public record Effect(Trigger trigger, Counter counter, int counterValue, Handler handler) {}

    /**
     * Keyed by the full namespaced id from Echelon.id, so lookups must use the same namespace as
     * register.
     */
    private static final Map<ResourceLocation, Effect> EFFECTS = new HashMap<>();

    private static final Handler NOOP = ctx -> {};

    private ApexEffects() {}

    /** Armor boost duration and cooldown, and the spell-use cooldown. */
    public static final int ARMOR_BOOST_TICKS = 120;
    public static final int ARMOR_BOOST_COOLDOWN_TICKS = 600;
    public static final int SPELL_COOLDOWN_TICKS = 400;

    /** Slow-time aura cooldown. */
    public static final int SLOW_TIME_COOLDOWN_TICKS = 600;

    /** Slow-time aura duration. */
    public static final int SLOW_TIME_DURATION_TICKS = 160;

    /** No-damage shield delay and pool fraction. */
    public static final int NO_DAMAGE_SHIELD_DELAY_TICKS = 240;

    public static final float NO_DAMAGE_SHIELD_FRACTION = 0.25f;

    /** Registers every apex effect. */
    public static void bootstrap() {
        // Clearing first makes a repeated bootstrap rebuild the registry instead of layering onto
        // it; later registrations under the same id replace earlier ones.
        EFFECTS.clear();

        // Armor set.
        register("mythic_armor_1", Trigger.ACTIVE_USE, Counter.COOLDOWN_TICKS, 600,
                ctx -> ApexRuntime.applyArmorBoost(ctx.player(), reforgeId(ctx.stack()),
                        ARMOR_BOOST_TICKS, ARMOR_BOOST_COOLDOWN_TICKS));
        // The 240 equals NO_DAMAGE_SHIELD_DELAY_TICKS, with a 0.25 pool fraction passed to the
        // shield.
        register("mythic_armor_2", Trigger.PASSIVE_TICK, Counter.COOLDOWN_TICKS, 240,
                ctx -> ApexRuntime.applyNoDamageShield(ctx.player(),
                        NO_DAMAGE_SHIELD_DELAY_TICKS, NO_DAMAGE_SHIELD_FRACTION));
        register("mythic_armor_3", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        // Registers mythic_armor_4 through mythic_armor_9 inclusive, six entries sharing the spell
        // cooldown.
        for (int i = 4; i <= 9; i++) {
            register("mythic_armor_" + i, Trigger.ON_SPELL_USE, Counter.COOLDOWN_TICKS,
                    SPELL_COOLDOWN_TICKS, NOOP);
        }
        register("mythic_armor_10", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_armor_11", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_armor_12", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        // Cooldown and aura use the same SLOW_TIME_COOLDOWN_TICKS, so one constant drives both.
        register("mythic_armor_13", Trigger.ACTIVE_USE, Counter.COOLDOWN_TICKS, SLOW_TIME_COOLDOWN_TICKS,
                ctx -> ApexRuntime.applySlowTimeAura(ctx.player(),
                        SLOW_TIME_DURATION_TICKS, SLOW_TIME_COOLDOWN_TICKS));
        register("mythic_armor_14", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_armor_15", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);

        bootstrapGear();
    }

    /**
     * Gear effects. Active bodies live in {@link ApexGear}; the rest register
     * {@link #NOOP} for now.
     */
    private static void bootstrapGear() {
        // Melee weapons.
        register("mythic_melee_1", Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_2", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_3", Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_4", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_5", Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_6", Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_7", Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);
        register("mythic_melee_8", Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);

        // Shields (shield_1 is the active Last Bastion).
        register("mythic_shield_1", Trigger.ACTIVE_USE, Counter.COOLDOWN_TICKS, 800,
                ctx -> ApexGear.activateLastBastion(ctx.player()));
        register("mythic_shield_2", Trigger.ON_HURT, Counter.EVERY_N, 0, NOOP);
        register("mythic_shield_3", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_shield_4", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_shield_5", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);

        // Tools. tool_2 and tool_4 are the active Relic / Seer.
        register("mythic_tool_1", Trigger.ON_BLOCK_BREAK, Counter.EVERY_N, 0, NOOP);
        // Unlike the other actives this has no tick cooldown, only EVERY_N with zero.
        register("mythic_tool_2", Trigger.ACTIVE_USE, Counter.EVERY_N, 0,
                ctx -> ApexGear.activateRelic(ctx.player()));
        register("mythic_tool_3", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        register("mythic_tool_4", Trigger.ACTIVE_USE, Counter.COOLDOWN_TICKS, 200,
                ctx -> ApexGear.activateSeer(ctx.player()));
        register("mythic_tool_5", Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);

        // Whips and summon staffs; their effects are applied in ApexSummons.
        for (int i = 1; i <= 5; i++) {
            register("mythic_whip_" + i, Trigger.ON_HIT, Counter.EVERY_N, 0, NOOP);
            register("mythic_summonstaff_" + i, Trigger.PASSIVE_TICK, Counter.EVERY_N, 0, NOOP);
        }
    }

    private static void register(String path, Trigger trigger, Counter counter, int counterValue, Handler handler) {
        EFFECTS.put(Echelon.id(path),
                new Effect(trigger, counter, counterValue, handler));
    }

    /** Effect for a reforge id, or null when not registered. */
    public static Effect get(ResourceLocation reforgeId) {
        // A null id returns null without touching the map; unknown ids also give null.
        return reforgeId == null ? null : EFFECTS.get(reforgeId);
    }

    /**
     * Null when the stack has no stored tier id or it is not registered.
     */
    public static Effect resolveFor(ItemStack stack) {
        return get(reforgeId(stack));
    }

    /** ResourceLocation from the stored tier id, or null when absent/malformed. */
    public static ResourceLocation reforgeId(ItemStack stack) {
        String raw = TierNbt.rawTierId(stack);
        // An empty raw id maps to null rather than being parsed.
        return raw.isEmpty() ? null : ResourceLocation.m_135820_(raw);
    }
}
