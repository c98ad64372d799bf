/*
 * Strengthens predator-typed mobs as they join a level and marks some candidates as sunproof.
 * While predators are enabled, onJoin adds a player-hunting target goal and fixed-UUID modifiers
 * for health, damage and follow range. Each modifier is added only when absent, so a reload does
 * not stack it. The mob is healed to full only when the health boost is new. Candidates joining
 * without a load from disk get the SUNPROOF tag on a random roll. Stalkers reuses PREDATORS for
 * spawning, counting and death handling.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.wilds;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.Caves;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Wilds {

    /**
     * Entity type tag linggango_tweaks:predators. Membership decides the buffs here and which mobs
     * Stalkers spawns, counts and reacts to.
     */
    public static final TagKey<EntityType<?>> PREDATORS = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "predators"));
    /**
     * Types eligible for the SUNPROOF roll in onJoin.
     */
    public static final TagKey<EntityType<?>> SUNPROOF_CANDIDATES = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "sunproof_candidates"));
    public static final String SUNPROOF = "lt_sunproof";
    /**
     * Fixed UUIDs let onJoin find an existing modifier on a later join and skip adding it again.
     */
    private static final UUID HEALTH_ID = UUID.fromString("5b0e7a52-3c1f-4d8e-9a41-7f2c6e10b3a1");
    private static final UUID DAMAGE_ID = UUID.fromString("9d4f1c83-6a2b-4e57-8c90-1b3e5a7d2f64");
    private static final UUID RANGE_ID = UUID.fromString("2c7e9b14-8f3a-4d62-b5e1-6a0d4c9f7e38");
    private static final double MIN_FOLLOW = 32;

    private Wilds() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        EntityType<?> type = mob.m_6095_();
        if (type.m_204039_(PREDATORS) && TweaksConfig.WILDS_PREDATORS.get()) {
            // Adds the hunting goal at priority 2 on every join, including loads from disk.
            mob.f_21346_.m_25352_(2, new HuntPlayerGoal(mob));
            boolean buffed = boost(mob, Attributes.f_22276_, HEALTH_ID, "Predator health",
                    TweaksConfig.WILDS_PREDATOR_HEALTH.get());
            boost(mob, Attributes.f_22281_, DAMAGE_ID, "Predator damage",
                    TweaksConfig.WILDS_PREDATOR_DAMAGE.get());
            // Raise the follow range to at least MIN_FOLLOW
            AttributeInstance range = mob.m_21051_(Attributes.f_22277_);
            // Adds the gap as a flat amount: a value of 16 gets +16, for 32 in total. A value of
            // 32 or more, or a modifier already present, adds nothing.
            if (range != null && range.m_22111_(RANGE_ID) == null && range.m_22115_() < MIN_FOLLOW) {
                range.m_22125_(new AttributeModifier(RANGE_ID, "Predator range",
                        MIN_FOLLOW - range.m_22115_(), AttributeModifier.Operation.ADDITION));
            }
            // Heals to m_21233_ only after a new health modifier, so the raised maximum starts
            // full while a mob reloaded from disk keeps its saved health.
            if (buffed) {
                mob.m_21153_(mob.m_21233_());
            }
        }
        // Rolled only on joins not loaded from disk. A chance of 0.1 tags about one candidate in
        // ten.
        if (!event.loadedFromDisk() && type.m_204039_(SUNPROOF_CANDIDATES)
                && mob.m_217043_().m_188500_() < TweaksConfig.WILDS_SUNPROOF_CHANCE.get()) {
            mob.m_20049_(SUNPROOF);
        }
    }

    // Returns true only when the modifier was newly added
    private static boolean boost(Mob mob, Attribute attribute, UUID id, String name, double multiplier) {
        // A multiplier of 1.5 adds a MULTIPLY_TOTAL modifier of 0.5, raising the final value by
        // half. Values of 1 or less add nothing.
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null || multiplier <= 1 || instance.m_22111_(id) != null) {
            return false;
        }
        instance.m_22125_(new AttributeModifier(id, name, multiplier - 1,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
        return true;
    }

    private static final class HuntPlayerGoal extends NearestAttackableTargetGoal<Player> {
        private HuntPlayerGoal(Mob mob) {
            // Targets players, passing 10, true, false and no predicate to
            // NearestAttackableTargetGoal.
            super(mob, Player.class, 10, true, false, null);
        }

        @Override
        public boolean m_8036_() {
            // Start is refused when m_6162_ holds or the mob is tamed; continuing in m_8045_
            // rechecks only taming.
            if (this.f_26135_.m_6162_() || (this.f_26135_ instanceof TamableAnimal tamed && tamed.m_21824_())) {
                return false;
            }
            return super.m_8036_();
        }

        @Override
        public void m_8056_() {
            // After the parent has started, a player target gets the "hunted" message through
            // Caves.say with 3 and 1200.
            super.m_8056_();
            if (this.f_26050_ instanceof Player player) {
                Caves.say(player, "hunted", 3, 1200);
            }
        }

        @Override
        public boolean m_8045_() {
            // A mob tamed mid-hunt drops the goal at its next continuation check.
            if (this.f_26135_ instanceof TamableAnimal tamed && tamed.m_21824_()) {
                return false;
            }
            return super.m_8045_();
        }
    }
}
