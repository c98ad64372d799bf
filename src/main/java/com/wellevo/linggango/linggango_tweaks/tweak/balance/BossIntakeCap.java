/*
 * Passes each hit on a boss through a damage budget, so a boss takes damage at a rate of its
 * maximum health spread over a configured number of seconds, plus a burst allowance. cap is called
 * per hit and returns the damage to actually deal; onHeal credits healing back to the same budget.
 * Both load and store the budget state in the boss's persistent data under one compound tag and
 * hand the arithmetic to IntakeBudget. seconds reads per-boss overrides from config and caches
 * them.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossIntakeCap {

    private BossIntakeCap() {
    }

    private static final String ROOT = "lt_intake";

    /**
     * Scale a single hit against a boss down to whatever the victim may still take
     * this window. Returns the damage to deal; the warning goes out with it.
     */
    public static float cap(LivingEntity victim, DamageSource source, float damage) {
        // Client-side calls and damage of 0 or less pass through unchanged.
        if (damage <= 0.0F || !(victim.m_9236_() instanceof ServerLevel level)) {
            return damage;
        }

        // Damage that bypasses invulnerability is never capped.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return damage;
        }

        // A global value of 0 or less turns the cap off everywhere, even for bosses with a
        // per-boss override.
        int seconds = TweaksConfig.BOSS_INTAKE_SECONDS.get();
        if (seconds <= 0) {
            return damage;
        }

        // Only entity types that Nightmare maps to a root boss are capped, and the per-boss
        // override is looked up by that root type.
        EntityType<?> root = Nightmare.rootBoss(victim.m_6095_());
        if (root == null) {
            return damage;
        }
        // seconds is now at least 1: either the override, clamped to 1, or the positive global
        // value checked above. So the divisions below are never by zero.
        seconds = seconds(root);

        // A player who already beat this boss is not capped, except against a nightmare.
        ServerPlayer attacker = attacker(source);
        // The owner of an owned attacker counts as the attacker.
        if (attacker != null && TweaksConfig.BOSS_INTAKE_UNTIL_BEATEN.get()
                && !Nightmare.isNightmare(victim) && Nightmare.hasBeaten(attacker, root)) {
            return damage;
        }

        // rate is maximum health per tick. For example, 600 health over 30 seconds gives 600 / 30
        // / 20 = 1.0 per tick, and with 5 burst seconds burst is 1.0 * 20 * 5 = 100.
        float rate = victim.m_21233_() / seconds / 20.0F;
        float burst = burst(rate);
        long now = level.m_46467_();

        // data, load and store all work on the same compound, which holds the told flag beside the
        // budget.
        CompoundTag data = data(victim);
        IntakeBudget.State state = load(victim, burst, now);
        IntakeBudget.Result result = IntakeBudget.take(state, damage, rate, burst, now);
        store(victim, result.state());

        // The warning goes only to a player attacker, and only when the hit was actually reduced.
        if (result.dealt() < damage && attacker != null) {
            tell(victim, attacker, data);
        }
        return result.dealt();
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        if (event.getAmount() <= 0.0F || !(entity.m_9236_() instanceof ServerLevel)) {
            return;
        }
        if (TweaksConfig.BOSS_INTAKE_SECONDS.get() <= 0) {
            return;
        }

        // Healing a boss feeds back into its intake budget.
        EntityType<?> root = Nightmare.rootBoss(entity.m_6095_());
        if (root == null) {
            return;
        }

        int seconds = seconds(root);
        // Only the part that fills lost health is credited. 50 healing on a boss that has lost 20
        // credits 20, and a boss at full health credits nothing.
        float healed = Math.min(event.getAmount(), entity.m_21233_() - entity.m_21223_());
        if (healed <= 0.0F) {
            return;
        }

        // Uses the same burst formula as cap, so both sides pass IntakeBudget the same burst for a
        // given boss.
        float burst = burst(entity.m_21233_() / seconds / 20.0F);
        long now = entity.m_9236_().m_46467_();
        store(entity, IntakeBudget.heal(load(entity, burst, now), healed, burst));
    }

    // --- config ---

    private static Map<EntityType<?>, Integer> perBoss = Map.of();
    /**
     * Identity of the config list that perBoss was parsed from; a different list object triggers a
     * reparse in seconds().
     */
    private static List<? extends String> perBossSource;

    private static int seconds(EntityType<?> root) {
        List<? extends String> entries = TweaksConfig.BOSS_INTAKE_PER_BOSS.get();
        // The list is compared by reference, so reparsing happens only when the config hands back
        // a new list.
        if (entries != perBossSource) {
            Map<EntityType<?>, Integer> parsed = new HashMap<>();
            for (String entry : entries) {
                // Each entry has the form id=seconds: the id is the trimmed text before '=' and
                // the number the trimmed text after it. An entry with no '=' (split -1) or with an
                // empty id (split 0) is skipped.
                int split = entry.indexOf('=');
                if (split <= 0) {
                    continue;
                }
                ResourceLocation id = ResourceLocation.m_135820_(entry.substring(0, split).strip());
                // A malformed id parses to null and is skipped. The key comparison below also
                // rejects an id for which the registry hands back some other type.
                EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
                // Skip ids that don't name a registered entity type.
                if (type == null || !id.equals(ForgeRegistries.ENTITY_TYPES.getKey(type))) {
                    continue;
                }
                try {
                    // Values below 1 become 1, a non-number is dropped, and a later entry for the
                    // same type overwrites an earlier one.
                    parsed.put(type, Math.max(1, Integer.parseInt(entry.substring(split + 1).strip())));
                } catch (NumberFormatException ignored) {
                    // Ignore a bad value.
                }
            }
            perBoss = parsed;
            perBossSource = entries;
        }
        // Bosses without an override fall back to the global seconds.
        return perBoss.getOrDefault(root, TweaksConfig.BOSS_INTAKE_SECONDS.get());
    }

    private static float burst(float rate) {
        // rate is per tick, so rate * 20 is per second, multiplied by the configured burst
        // seconds.
        return rate * 20.0F * TweaksConfig.BOSS_INTAKE_BURST_SECONDS.get().floatValue();
    }

    /** The player behind the damage: the attacker itself, or the owner of an owned attacker. */
    @Nullable
    private static ServerPlayer attacker(DamageSource source) {
        Entity entity = source.m_7639_();
        // An owned entity whose owner is not a server player falls through and yields null, since
        // it is not a player itself.
        if (entity instanceof OwnableEntity owned && owned.m_269323_() instanceof ServerPlayer owner) {
            return owner;
        }
        return entity instanceof ServerPlayer player ? player : null;
    }

    private static IntakeBudget.State load(LivingEntity entity, float burst, long now) {
        CompoundTag data = data(entity);
        // No stored tick means no budget yet, so a fresh state is started at the given burst and
        // time.
        if (!data.m_128441_("tick")) {
            return IntakeBudget.fresh(burst, now);
        }
        return new IntakeBudget.State(data.m_128457_("budget"), data.m_128457_("refund"), data.m_128454_("tick"));
    }

    private static void store(LivingEntity entity, IntakeBudget.State state) {
        CompoundTag data = data(entity);
        data.m_128350_("budget", state.budget());
        data.m_128350_("refund", state.refund());
        data.m_128356_("tick", state.tick());
    }

    /** Tells an attacker about the cap only once per boss. */
    private static void tell(LivingEntity victim, ServerPlayer attacker, CompoundTag data) {
        // The flag lives in the boss's persistent data and is never cleared here, so each boss
        // warns only once.
        if (data.m_128471_("told")) {
            return;
        }
        data.m_128379_("told", true);
        String key = Nightmare.isNightmare(victim)
                ? "linggango_tweaks.boss_intake.nightmare"
                : "linggango_tweaks.boss_intake.capped";
        // Passing true sends the message to the action bar instead of chat.
        attacker.m_5661_(Component.m_237110_(key, victim.m_5446_()), true);
    }

    private static CompoundTag data(LivingEntity entity) {
        // Kept in the entity's persistent data.
        CompoundTag persisted = entity.getPersistentData();
        // The compound is created on first use, so later reads and writes hit the same stored tag.
        if (!persisted.m_128441_(ROOT)) {
            persisted.m_128365_(ROOT, new CompoundTag());
        }
        return persisted.m_128469_(ROOT);
    }
}
