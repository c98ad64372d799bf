/*
 * Wires the four Chosen One features into class_api and Forge events. register adds one skill and
 * three passives, and the static handlers apply the passives by fetching the attacker's or
 * victim's params through ClassPassives. Hostility Hunter and Unshaken register empty passives, so
 * their effects exist only in onHurt, onDeath, onEffect and ward. Chosen Prey keeps its target
 * UUID, end tick and three multipliers in the player's persistent data, and prey() reads them back
 * as the gate for every prey effect. MarkedByChaos holds an attribute modifier on the player while
 * equipped.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;
import com.wellevo.linggango.linggango_tweaks.mixin.minecraft.MobEffectInstanceAccessor;

import dev.xkmc.l2damagetracker.contents.attack.DamageModifier;
import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Chosen One. Four parts:
 *
 * <ul>
 *   <li><b>Hostility Hunter</b> — deal more damage to mobs with a hostility
 *       level, and they drop more loot.
 *   <li><b>Unshaken</b> — trait damage and harmful effects from hostile mobs
 *       are reduced.
 *   <li><b>Chosen Prey</b> — mark the most dangerous mob near you; you hit it
 *       harder and heal from it, but take more damage from everything else.
 *   <li><b>Marked by Chaos</b> — extra difficulty levels, +15 by default.
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChosenOneClass {

    public static final String ID = "chosen_one";

    /**
     * The event handlers look these ids up in the player's class to decide whether a passive
     * applies, because the registered passive objects carry no behaviour of their own.
     */
    static final ResourceLocation HUNTER = SkillManager.id("hostility_hunter");
    static final ResourceLocation UNSHAKEN = SkillManager.id("unshaken");
    static final ResourceLocation MARKED = SkillManager.id("marked_by_chaos");

    /** Attribute the Marked by Chaos passive adds to. */
    private static final String EXTRA_DIFFICULTY = "l2hostility:extra_difficulty";
    /**
     * The same id is passed by tick and by unequip, so removal targets the modifier that tick
     * adds.
     */
    private static final UUID CHAOS_ID = UUID.fromString("3e9b7a51-2c4d-4f86-a1b0-6d5c8e2f7a19");

    /**
     * l2hostility damage types that the Unshaken branch of onHurt treats as trait damage.
     */
    private static final ResourceKey<DamageType> REFLECT = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("l2hostility", "reflect"));
    private static final ResourceKey<DamageType> KILLER_AURA = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("l2hostility", "killer_aura"));

    // Chosen Prey state keys.
    private static final String PREY = "lt_chosen_prey";
    /**
     * The three multiplier keys share this prefix, and clearPrey lists them as literal strings, so
     * renaming a key here or in activate also means editing clearPrey.
     */
    private static final String PREY_END = "lt_chosen_prey_end";

    private ChosenOneClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("chosen_prey"), new ChosenPrey());
        ClassFeatures.registerPassive(HUNTER, new ClassPassive() {});
        ClassFeatures.registerPassive(UNSHAKEN, new ClassPassive() {});
        ClassFeatures.registerPassive(MARKED, new MarkedByChaos());
    }

    /** A mob's l2hostility level, 0 when not hostile or not proper. */
    static int level(Entity entity) {
        // Players are excluded outright, so a player never counts as hostile for Hunter, prey
        // ranking or Unshaken. A null entity also yields 0 because instanceof fails, which covers
        // effects that have no source.
        if (!(entity instanceof LivingEntity living) || entity instanceof Player
                || !MobTraitCap.HOLDER.isProper(living)) {
            return 0;
        }
        MobTraitCap cap = MobTraitCap.HOLDER.get(living);
        // A capability that is not initialized yet reports 0 instead of its stored level.
        return cap.isInitialized() ? cap.getLevel() : 0;
    }

    /**
     * Unshaken: when the attacker has the passive, only a share of the
     * modifier's change to the damage is kept.
     */
    public static DamageModifier ward(LivingEntity attacker, DamageModifier base) {
        // Non-player attackers, and players without Unshaken, get the modifier back unchanged.
        if (!(attacker instanceof Player player)) return base;
        Optional<CompoundTag> params = ClassPassives.params(player, UNSHAKEN);
        if (params.isEmpty()) return base;
        // Keeps only the fraction legendary (default 0.5) of the change. For example, if base maps
        // 10 to 16, the wrapper returns 10 + (16 - 10) * 0.5 = 13. At 0 the input passes through,
        // and at 1 the result matches base.
        float legendary = (float) ClassPassives.number(params.get(), "legendary", 0.5);
        return DamageModifier.nonlinearPre(base.priority(), in ->
                in + (base.modify(in) - in) * legendary);
    }

    // region: chosen prey ---------------------------------------------------

    private static Optional<LivingEntity> prey(ServerPlayer player) {
        CompoundTag nbt = player.getPersistentData();
        // A mark counts only while the UUID is stored and its end tick is still ahead. Reaching
        // the end tick exactly already counts as expired.
        if (!nbt.m_128403_(PREY) || nbt.m_128454_(PREY_END) <= player.m_9236_().m_46467_()) {
            return Optional.empty();
        }
        // Resolves the UUID in the player's own server level, so an entity that level cannot find
        // ends the mark just as a missing UUID does.
        var entity = player.m_284548_().m_8791_(nbt.m_128342_(PREY));
        // A dead target also ends the mark.
        return entity instanceof LivingEntity living && living.m_6084_()
                ? Optional.of(living) : Optional.empty();
    }

    /**
     * Removes the UUID, the end tick and all three multipliers, so a lapsed or dropped mark leaves
     * no stored values behind.
     */
    private static void clearPrey(Player player) {
        CompoundTag nbt = player.getPersistentData();
        for (String key : new String[] {PREY, PREY_END, "lt_chosen_prey_end_damage",
                "lt_chosen_prey_end_heal", "lt_chosen_prey_end_taken"}) {
            nbt.m_128473_(key);
        }
    }

    private static final class ChosenPrey implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Activating again while a live mark exists fails, and the cooldown does not start.
            if (prey(player).isPresent()) return false; // already marked
            // Without skill params an empty tag is used, so every number lookup below falls back
            // to its default.
            CompoundTag params = ctx.definition().skill()
                    .map(s -> s.params()).orElseGet(CompoundTag::new);
            // Candidates come from Status.nearby using the radius param (default 16), and any the
            // player cannot see are then filtered out. Ranking example: a level-3 mob with 20 max
            // health beats a level-0 mob with 200, and between two level-3 mobs the larger max
            // health wins.
            List<LivingEntity> near = Status.nearby(player, player,
                    ClassPassives.number(params, "radius", 16), 32);
            // Most dangerous first: highest hostility level, then biggest pool.
            Optional<LivingEntity> pick = near.stream()
                    .filter(player::m_142582_)
                    .max(Comparator.<LivingEntity>comparingInt(ChosenOneClass::level)
                            .thenComparingDouble(LivingEntity::m_21233_));
            // When no candidate is visible, nothing is marked and no cooldown starts.
            if (pick.isEmpty()) return false;
            LivingEntity target = pick.get();
            // Duration in ticks, default 300. The cast truncates any fraction. The same value sets
            // both the mark's end and the effect's length, so the two lapse together.
            int ticks = (int) ClassPassives.number(params, "ticks", 300);
            CompoundTag nbt = player.getPersistentData();
            nbt.m_128362_(PREY, target.m_20148_());
            nbt.m_128356_(PREY_END, ctx.gameTime() + ticks);
            // The multipliers are copied at activation, so onHurt keeps using the values from the
            // moment of marking.
            nbt.m_128350_("lt_chosen_prey_end_damage",
                    (float) ClassPassives.number(params, "damage", 0.77));
            nbt.m_128350_("lt_chosen_prey_end_heal",
                    (float) ClassPassives.number(params, "heal", 0.07));
            nbt.m_128350_("lt_chosen_prey_end_taken",
                    (float) ClassPassives.number(params, "taken", 0.25));
            // Puts an amplifier-0 effect on the target for the whole mark, with the ambient and
            // particle flags off.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ticks, 0, false, false));
            player.m_284548_().m_8767_(ParticleTypes.f_123745_,
                    target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                    30, 0.4, 0.6, 0.4, 0.04);
            player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(),
                    target.m_20189_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5F, 1.6F);
            // The cooldown starts only on success; each early return above leaves it untouched.
            ctx.startCooldown();
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag nbt = player.getPersistentData();
            // A player with no mark returns here, before any entity lookup.
            if (!nbt.m_128403_(PREY)) return;
            Optional<LivingEntity> prey = prey(player);
            // If the prey has expired, died or cannot be found, all keys are cleared, which also
            // stops this branch from running on later ticks.
            if (prey.isEmpty()) {
                clearPrey(player);
                return;
            }
            // Every 10 ticks a small puff appears 0.3 above the target's head.
            if (player.f_19797_ % 10 == 0) {
                LivingEntity target = prey.get();
                player.m_284548_().m_8767_(ParticleTypes.f_123745_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.3,
                        target.m_20189_(), 2, 0.15, 0.05, 0.15, 0);
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Unequipping drops the mark at once, so none of its damage effects outlive the skill.
            clearPrey(ctx.player());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            // Reports active exactly while prey() resolves a live, unexpired target.
            return prey(ctx.player()).isPresent();
        }
    }

    // endregion
    // region: events --------------------------------------------------------

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // One hit can pass through both blocks: the victim-side block runs first, then the
        // attacker-side block, and their multipliers stack in that order.
        LivingEntity victim = event.getEntity();
        if (victim instanceof ServerPlayer player) {
            ClassPassives.params(player, UNSHAKEN).ifPresent(params -> {
                // Trait damage (reflect, killer aura) is scaled down.
                DamageSource source = event.getSource();
                if (source.m_276093_(REFLECT) || source.m_276093_(KILLER_AURA)) {
                    // With trait_damage 0.5, a 10-point reflect hit becomes 5.
                    event.setAmount(event.getAmount() * (float) ClassPassives.number(params, "trait_damage", 0.5));
                }
            });
            // While a prey is marked, hits from anything other than the prey
            // land harder.
            prey(player).ifPresent(prey -> {
                // Compares the causing entity to the prey by identity, so damage with no causing
                // entity also counts as not from the prey and is raised. With taken 0.25, 8 damage
                // becomes 10.
                if (event.getSource().m_7639_() != prey) {
                    event.setAmount(event.getAmount()
                            * (1.0F + player.getPersistentData().m_128457_("lt_chosen_prey_end_taken")));
                }
            });
        }
        // A player hurting themselves gets no Hunter or prey bonus.
        if (event.getSource().m_7639_() instanceof ServerPlayer player && victim != player) {
            ClassPassives.params(player, HUNTER).ifPresent(params -> {
                // Applies only to mobs above level 0. With damage 0.1, 10 becomes 11.
                if (level(victim) > 0) {
                    event.setAmount(event.getAmount()
                            * (float) (1.0 + ClassPassives.number(params, "damage", 0.1)));
                }
            });
            prey(player).filter(prey -> prey == victim).ifPresent(prey -> {
                CompoundTag nbt = player.getPersistentData();
                // This runs after Hunter, so a hostile prey gets both bonuses: 10 becomes 11, then
                // 19.47 with damage 0.77. The heal uses that raised amount, so heal 0.07 restores
                // about 1.36.
                event.setAmount(event.getAmount() * (1.0F + nbt.m_128457_("lt_chosen_prey_end_damage")));
                player.m_5634_(event.getAmount() * nbt.m_128457_("lt_chosen_prey_end_heal"));
            });
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only kills credited to a player, of mobs with a hostility level, qualify.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || level(event.getEntity()) <= 0) return;
        // The mob's capability dropRate is multiplied in place at death, by default by 1.5.
        ClassPassives.params(player, HUNTER).ifPresent(params ->
                MobTraitCap.HOLDER.get(event.getEntity()).dropRate *= ClassPassives.number(params, "loot", 1.5));
    }

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Added event) {
        // The effect's source must be a hostile mob. A missing source yields level 0 and is
        // skipped.
        if (!(event.getEntity() instanceof ServerPlayer player) || level(event.getEffectSource()) <= 0) return;
        MobEffectInstance effect = event.getEffectInstance();
        // Beneficial, neutral and infinite-duration effects are left alone.
        if (effect.m_19544_().m_19483_() != MobEffectCategory.HARMFUL || effect.m_267577_()) return;
        // Scales the duration through the accessor with a floor of 1 tick: 200 ticks at 0.5
        // becomes 100, and 1 tick stays 1 instead of 0.
        ClassPassives.params(player, UNSHAKEN).ifPresent(params ->
                ((MobEffectInstanceAccessor) effect).linggango$setDuration(
                        Math.max(1, (int) (effect.m_19557_() * ClassPassives.number(params, "effects", 0.5)))));
    }

    /** Extra difficulty levels (+15 by default), re-applied every second. */
    private static final class MarkedByChaos implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            // Runs only on ticks where the player's tick count is a multiple of 20.
            if (ctx.player().f_19797_ % 20 != 0) return;
            // Adds the levels param (default 15) as a flat ADDITION under CHAOS_ID.
            SkillManager.addAttribute(ctx.player(), EXTRA_DIFFICULTY, CHAOS_ID,
                    ClassPassives.number(ctx.params(), "levels", 15), AttributeModifier.Operation.ADDITION);
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Removes the modifier by the same id that tick uses.
            SkillManager.removeAttribute(ctx.player(), EXTRA_DIFFICULTY, CHAOS_ID);
        }
    }

    // endregion
}
