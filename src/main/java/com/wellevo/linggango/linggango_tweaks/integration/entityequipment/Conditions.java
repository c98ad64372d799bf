package com.wellevo.linggango.linggango_tweaks.integration.entityequipment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;

import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.sweenus.simplyentityequipment.api.SpawnEquipmentAPI;
import net.sweenus.simplyentityequipment.spawnequipment.condition.SpawnCondition;
import net.sweenus.simplyentityequipment.spawnequipment.condition.SpawnConditionContext;
import net.sweenus.simplyentityequipment.spawnequipment.condition.SpawnConditionType;

/**
 * Custom Simply Entity Equipment spawn conditions:
 * <ul>
 *   <li>{@code linggango_tweaks:keeper} - gate on the nearest player's advancement progress.</li>
 *   <li>{@code linggango_tweaks:traits} - gate on how many L2Hostility traits a mob has.</li>
 * </ul>
 * SimplyEquipment-only, guarded at the registration site.
 */
final class Conditions {

    /**
     * Search radius, in blocks, around the spawning mob for the player whose advancements Keeper
     * checks.
     */
    private static final double PLAYER_RANGE = 96;

    private Conditions() {
    }

    static void register() {
        SpawnEquipmentAPI.registerConditionType(new SpawnConditionType(Keeper.TYPE_ID, Keeper.CODEC));
        SpawnEquipmentAPI.registerConditionType(new SpawnConditionType(Traits.TYPE_ID, Traits.CODEC));
    }

    /**
     * Spawns when the nearest player has (or hasn't) completed specific advancements. Stateless - it reads
     * advancement progress live at each spawn, so there's no per-pack state to persist or reset.
     */
    record Keeper(Optional<ResourceLocation> has, Optional<ResourceLocation> lacks) implements SpawnCondition {

        static final ResourceLocation TYPE_ID = new ResourceLocation("linggango_tweaks", "keeper");
        static final MapCodec<Keeper> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.f_135803_.optionalFieldOf("has").forGetter(Keeper::has),
                ResourceLocation.f_135803_.optionalFieldOf("lacks").forGetter(Keeper::lacks)
        ).apply(i, Keeper::new));

        @Override
        public ResourceLocation typeId() {
            return TYPE_ID;
        }

        @Override
        public boolean test(SpawnConditionContext context) {
            Player nearest = context.world().m_45924_(
                    context.mob().m_20185_(), context.mob().m_20186_(), context.mob().m_20189_(), PLAYER_RANGE, false);
            // No player in range, or a player that is not a ServerPlayer, fails the condition even
            // when both fields are empty.
            if (!(nearest instanceof ServerPlayer player)) {
                return false;
            }
            // An absent field imposes no rule, so with both absent any mob near a server player
            // passes; with both set, the player must have one and lack the other.
            return (has.isEmpty() || done(player, has.get())) && (lacks.isEmpty() || !done(player, lacks.get()));
        }

        private static boolean done(ServerPlayer player, ResourceLocation id) {
            // An id the server does not know counts as not done, so a missing advancement fails
            // "has" and passes "lacks".
            Advancement a = player.f_8924_.m_129889_().m_136041_(id);
            return a != null && player.m_8960_().m_135996_(a).m_8193_();
        }
    }

    /**
     * Gates on an L2Hostility trait count between {@code min} and {@code max} inclusive. A mob with no
     * initialized trait data counts as having 0 traits.
     */
    record Traits(int min, int max) implements SpawnCondition {

        static final ResourceLocation TYPE_ID = new ResourceLocation("linggango_tweaks", "traits");
        /**
         * Defaults of 0 and Integer.MAX_VALUE make an empty object match every mob; min greater
         * than max matches none.
         */
        static final MapCodec<Traits> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.optionalFieldOf("min", 0).forGetter(Traits::min),
                Codec.INT.optionalFieldOf("max", Integer.MAX_VALUE).forGetter(Traits::max)
        ).apply(i, Traits::new));

        @Override
        public ResourceLocation typeId() {
            return TYPE_ID;
        }

        @Override
        public boolean test(SpawnConditionContext context) {
            int count = count(context.mob());
            // Both bounds are inclusive: min 1, max 3 accepts 1, 2 or 3 traits.
            return count >= min && count <= max;
        }

        private static int count(Mob mob) {
            // Mobs without a usable trait capability, or whose traits are not yet initialized,
            // count as 0 traits, so min 0 still matches them.
            if (!MobTraitCap.HOLDER.isProper(mob)) {
                return 0;
            }
            MobTraitCap cap = MobTraitCap.HOLDER.get(mob);
            return cap.isInitialized() ? cap.traits.size() : 0;
        }
    }
}
