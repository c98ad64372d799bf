/*
 * Dragon Rider class features, which share state through the player's persistent NBT.
 * Charge.activate copies its parameters there along with end ticks for the charge and for the
 * winded period after it. charging() reads the charge end for onHurt, SaddleBond and the Charge
 * particle tick. SaddleBond.tick records the current mount's UUID under MOUNT and keeps a speed
 * modifier on that mount; release() strips the modifier on dismount, on a mount switch or on
 * unequip. onTarget carries all of Dragon Kin, and its registered passive is only a marker that
 * ClassPassives.has checks.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Dragon rider: faster, tougher mounts, dragons that spare their kin, and a charge on command. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonRiderClass {
    public static final String ID = "dragon_rider";

    static final ResourceLocation SADDLE_BOND = SkillManager.id("saddle_bond");
    static final ResourceLocation DRAGON_KIN = SkillManager.id("dragon_kin");

    /**
     * Entity types in this tag count as dragons, which selects the dragon-specific parameters and
     * the Dragon Kin targeting rules.
     */
    private static final TagKey<EntityType<?>> DRAGONS = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("saintsdragons", "dragons"));

    /**
     * One fixed UUID serves every rider speed modifier, so setSpeed and speedBonus can find,
     * compare and remove it on any mount.
     */
    private static final UUID SPEED_ID = UUID.fromString("7c1d4e2a-9b3f-4a61-8e5d-2f6a9c0b1d37");
    /**
     * Player data keys: MOUNT holds the UUID of the mount carrying the bonus, and CHARGE_END and
     * WINDED_END hold end ticks.
     */
    private static final String MOUNT = "lt_rider_mount";
    private static final String CHARGE_END = "lt_rider_charge";
    private static final String WINDED_END = "lt_rider_winded";

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("charge"), new Charge());
        ClassFeatures.registerPassive(SADDLE_BOND, new SaddleBond());
        ClassFeatures.registerPassive(DRAGON_KIN, new ClassPassive() {
            // The passive only marks the player; its behaviour lives in onTarget.
        });
    }

    private DragonRiderClass() {
    }

    static boolean dragon(Entity entity) {
        return entity.m_6095_().m_204039_(DRAGONS);
    }

    /**
     * Gives the m_146895_() passenger only when it is a server player with Saddle Bond, so
     * mount-side bonuses apply only under such a rider.
     */
    static Optional<ServerPlayer> rider(Entity mount) {
        return mount.m_146895_() instanceof ServerPlayer player && ClassPassives.has(player, SADDLE_BOND)
                ? Optional.of(player) : Optional.empty();
    }

    /**
     * True while CHARGE_END is still ahead of the level's time; a charge started at tick 1000 for
     * 200 ticks ends when the time reaches 1200.
     */
    static boolean charging(Player player) {
        return player.getPersistentData().m_128454_(CHARGE_END) > player.m_9236_().m_46467_();
    }

    private static Optional<CompoundTag> charge(Player player) {
        return ClassPassives.params(player, SADDLE_BOND).isPresent() && charging(player)
                ? Optional.of(player.getPersistentData()) : Optional.empty();
    }

    // Mounted riders and their mounts take less damage, a winded rider takes more,
    // and hits landed during a charge deal extra damage and set the target alight.
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target instanceof ServerPlayer player) {
            Optional<CompoundTag> params = ClassPassives.params(player, SADDLE_BOND);
            if (params.isPresent()) {
                // The cut applies only while the player is on a living mount; with the 0.15
                // default argument, 10 damage becomes 8.5.
                if (player.m_20202_() instanceof LivingEntity) {
                    event.setAmount(event.getAmount()
                                    * (float) (1 - ClassPassives.number(params.get(), "reduction", 0.15)));
                }
                // Winded: after a charge the rider takes extra damage for a while.
                CompoundTag data = player.getPersistentData();
                // Winded runs from CHARGE_END to WINDED_END, and the !charging check keeps it out
                // of the charge itself; with 200 charge ticks and 200 winded ticks it covers the
                // second 200. After the mounted cut, 10 damage goes to 8.5, and at a winded amount
                // of 0.10 it becomes 9.35.
                if (data.m_128454_(WINDED_END) > player.m_9236_().m_46467_() && !charging(player)) {
                    event.setAmount(event.getAmount() * (1 + data.m_128457_("lt_rider_winded_amount")));
                }
            }
        }

        // A mount under a Saddle Bond rider takes less damage, by mount_reduction or, for dragons,
        // by dragon_mount_reduction; with the 0.20 default argument, 10 damage to the mount
        // becomes 8.
        rider(target).ifPresent(mountRider -> ClassPassives.params(mountRider, SADDLE_BOND).ifPresent(params -> {
            double cut = ClassPassives.number(params,
                    dragon(target) ? "dragon_mount_reduction" : "mount_reduction", 0.20);
            event.setAmount(event.getAmount() * (float) (1 - cut));
        }));

        Entity attacker = event.getSource().m_7639_();
        // No charge bonus applies without an attacker, for self-damage, or when the attacker rides
        // the target, so a charging rider does not boost hits on their own mount.
        if (attacker == null || attacker == target || attacker.m_20202_() == target) {
            return;
        }
        // A server player counts only while mounted with Saddle Bond, and any other Player never
        // counts. Any other attacker counts through its Saddle Bond rider, so a mount's own hits
        // also get the charge bonus.
        Optional<ServerPlayer> charger = attacker instanceof ServerPlayer player
                ? Optional.of(player).filter(p -> p.m_20202_() != null && ClassPassives.has(p, SADDLE_BOND))
                : attacker instanceof Player ? Optional.empty() : rider(attacker);
        charger.filter(DragonRiderClass::charging).ifPresent(player -> {
            CompoundTag data = player.getPersistentData();
            // Uses the values stored for the running charge; a 0.25 bonus turns 8 damage into 10.
            event.setAmount(event.getAmount() * (1 + data.m_128457_("lt_rider_charge_damage")));
            target.m_20254_(4);
            Status.build(player, target, DamageKind.FIRE, data.m_128457_("lt_rider_charge_scorch"));
        });
    }

    // Dragon Kin: untamed dragons won't target a kin player who hasn't hurt them,
    // and mobs going after a kin player's mount turn on the player instead.
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || event.getNewTarget() == null) {
            return;
        }
        if (mob instanceof OwnableEntity owned && owned.m_21805_() != null) {
            return; // owned mobs are left alone
        }
        LivingEntity newTarget = event.getNewTarget();
        // An untamed dragon whose last attacker was not this kin player drops the target entirely;
        // once the player has hurt it, the target stands.
        if (newTarget instanceof Player player && (dragon(mob) && ClassPassives.has(player, DRAGON_KIN)
                && !(mob instanceof TamableAnimal tame && tame.m_21824_()) && mob.m_21188_() != player)) {
            event.setNewTarget(null);
            return;
        }
        // Redirect to the rider; a dragon only does so if the rider last hurt it.
        if (!(newTarget instanceof Player) && newTarget.m_146895_() instanceof ServerPlayer owner
                && ClassPassives.has(owner, DRAGON_KIN)
                && (!dragon(mob) || mob.m_21188_() == owner)) {
            event.setNewTarget(owner);
        }
    }

    /** The rider speed modifier currently on the mount, or 0 if there is none. */
    public static double speedBonus(LivingEntity mount) {
        // Returns 0 both for a mount lacking the first attribute that setSpeed writes and for one
        // without the rider modifier.
        AttributeInstance attribute = mount.m_21051_(Attributes.f_22279_);
        AttributeModifier modifier = attribute == null ? null : attribute.m_22111_(SPEED_ID);
        return modifier == null ? 0 : modifier.m_22218_();
    }

    private static void setSpeed(LivingEntity mount, double amount) {
        // Both speed attributes get the same multiplier; with MULTIPLY_BASE, an amount of 0.15
        // adds 15% of each attribute's base value.
        for (Attribute type : new Attribute[]{Attributes.f_22279_, Attributes.f_22280_}) {
            AttributeInstance attribute = mount.m_21051_(type);
            if (attribute == null) {
                continue;
            }
            AttributeModifier modifier = attribute.m_22111_(SPEED_ID);
            // SaddleBond calls this every tick, so an unchanged amount leaves the existing
            // modifier in place instead of re-adding it.
            if (modifier != null && modifier.m_22218_() == amount) {
                continue;
            }
            // The old modifier must be removed before one with the same UUID is added; an amount
            // of 0 only removes it.
            if (modifier != null) {
                attribute.m_22120_(SPEED_ID);
            }
            if (amount != 0) {
                attribute.m_22118_(new AttributeModifier(SPEED_ID, "lt_rider_speed", amount,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
    }

    private static void release(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(MOUNT)) {
            return;
        }
        // The remembered mount is looked up in the player's current server level; the key is
        // dropped whether or not it is found, so release acts once per remembered mount.
        if (player.m_284548_().m_8791_(data.m_128342_(MOUNT)) instanceof LivingEntity previous) {
            setSpeed(previous, 0);
        }
        data.m_128473_(MOUNT);
    }

    private static final class SaddleBond implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            // Not riding a living entity, or riding one that fails m_6084_, releases the
            // remembered mount and stops here.
            if (!(player.m_20202_() instanceof LivingEntity mount) || !mount.m_6084_()) {
                release(player);
                return;
            }
            // A new mount releases the old one first; otherwise the old mount would keep the bonus
            // once its UUID is overwritten below.
            if (data.m_128441_(MOUNT) && !data.m_128342_(MOUNT).equals(mount.m_20148_())) {
                release(player);
            }
            data.m_128362_(MOUNT, mount.m_20148_());
            // Uses dragon_speed or speed (0.15 default argument), plus the charge speed while
            // charging; 0.15 + 0.25 gives 0.40, which drops back on the first tick after the
            // charge ends.
            double speed = ClassPassives.number(ctx.params(), dragon(mount) ? "dragon_speed" : "speed", 0.15);
            if (charging(player)) {
                speed += data.m_128457_("lt_rider_charge_speed");
            }
            setSpeed(mount, speed);
        }

        @Override
        public void unequip(FeatureContext ctx) {
            release(ctx.player());
        }
    }

    private static final class Charge implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // A charge needs a living mount, and a running charge cannot be restarted.
            if (!(player.m_20202_() instanceof LivingEntity mount) || charging(player)) {
                return false;
            }
            CompoundTag params = ctx.definition().skill().map(s -> s.params()).orElseGet(CompoundTag::new);
            CompoundTag data = player.getPersistentData();
            // Values are copied into player data so that onHurt and SaddleBond use those of the
            // charge in progress. At game time 1000 with 200 charge ticks and 200 winded ticks,
            // CHARGE_END is 1200 and WINDED_END is 1400.
            data.m_128356_(CHARGE_END, ctx.gameTime() + (long) ClassPassives.number(params, "ticks", 200));
            data.m_128350_("lt_rider_charge_damage", (float) ClassPassives.number(params, "damage", 0.25));
            data.m_128350_("lt_rider_charge_speed", (float) ClassPassives.number(params, "speed", 0.25));
            data.m_128350_("lt_rider_charge_scorch", (float) ClassPassives.number(params, "scorch", 20));
            data.m_128356_(WINDED_END, ctx.gameTime() + (long) ClassPassives.number(params, "ticks", 200)
                    + (long) ClassPassives.number(params, "winded_ticks", 200));
            data.m_128350_("lt_rider_winded_amount", (float) ClassPassives.number(params, "winded", 0.10));
            ServerLevel level = player.m_284548_();
            level.m_6263_(null, mount.m_20185_(), mount.m_20186_(), mount.m_20189_(),
                    SoundEvents.f_12363_, SoundSource.PLAYERS, 1F, 1.1F);
            level.m_8767_(ParticleTypes.f_123744_, mount.m_20185_(), mount.m_20227_(0.5), mount.m_20189_(),
                    30, mount.m_20205_() * 0.6, 0.4, mount.m_20205_() * 0.6, 0.03);
            // The cooldown runs from activation, not from the end of the charge.
            ctx.startCooldown();
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            if (!charging(player) || player.f_19797_ % 4 != 0 || !(player.m_20202_() instanceof LivingEntity mount)) {
                return;
            }
            player.m_284548_().m_8767_(ParticleTypes.f_123744_, mount.m_20185_(), mount.m_20227_(0.3),
                    mount.m_20189_(), 3, mount.m_20205_() * 0.4, 0.1, mount.m_20205_() * 0.4, 0.01);
        }

        @Override
        public void unequip(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // Clears all six charge and winded keys so leftover values stop affecting onHurt and
            // SaddleBond.
            for (String key : new String[]{CHARGE_END, "lt_rider_charge_damage", "lt_rider_charge_speed",
                    "lt_rider_charge_scorch", WINDED_END, "lt_rider_winded_amount"}) {
                data.m_128473_(key);
            }
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return charging(ctx.player());
        }
    }
}
