/*
 * Records mob deaths in a shared in-memory list and lets the Necromancer skill turn recent nearby
 * ones into temporary Goety servants owned by the caster. onDeath pushes each qualifying death to
 * the front of CORPSES and trims the list to 128. RaiseTheFallen walks the list newest first,
 * drops expired entries, and maps each corpse's type to a servant type through servantFor. It then
 * spawns the servant and consumes the corpse. The list is shared by every player and level, so a
 * corpse raised by one necromancer is gone for all.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.Polarice3.Goety.api.entities.IOwned;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Class: Necromancer
 * ID: {@code necromancer}
 *
 * <ul>
 *   <li><b>Active Skills:</b>
 *     <ul>
 *       <li><b>Raise The Fallen:</b> re-summon the most recent mob corpses
 *           within 16 blocks as Goety servants. Bosses never reanimate.</li>
 *     </ul>
 *   </li>
 * </ul>
 *
 * Mob deaths are remembered for 30 seconds (at most 128 corpses); the tracker
 * lives in memory only.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class NecromancerClass {

    public static final String ID = "necromancer";

    /**
     * Entity types in the forge:bosses tag are never recorded as corpses.
     */
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "bosses"));
    private static final int CORPSE_TICKS = 600; // 30 seconds
    private static final double RADIUS = 16.0;

    /** vanilla → Goety servant map */
    private static final Map<String, String> SERVANT_OF = Map.ofEntries(
            Map.entry("minecraft:skeleton", "goety:skeleton_servant"),
            Map.entry("minecraft:stray", "goety:stray_servant"),
            Map.entry("minecraft:wither_skeleton", "goety:wither_skeleton_servant"),
            Map.entry("minecraft:husk", "goety:husk_servant"),
            Map.entry("minecraft:drowned", "goety:drowned_servant"),
            Map.entry("minecraft:zombified_piglin", "goety:zpiglin_servant"),
            Map.entry("minecraft:piglin", "goety:zpiglin_servant"),
            Map.entry("minecraft:piglin_brute", "goety:zpiglin_brute_servant"),
            Map.entry("minecraft:villager", "goety:zombie_villager_servant"),
            Map.entry("minecraft:zombie_villager", "goety:zombie_villager_servant"),
            Map.entry("minecraft:vindicator", "goety:zombie_vindicator_servant"),
            Map.entry("minecraft:pillager", "goety:skeleton_pillager_servant"));

    /**
     * type is the dead mob's registry id string; time is the game time of the level it died in.
     */
    private record Corpse(ResourceKey<Level> dim, Vec3 pos, String type, long time) {
    }

    /** Not saved; newest corpse first. */
    private static final Deque<Corpse> CORPSES = new ArrayDeque<>();

    private NecromancerClass() {
    }

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("raise_the_fallen"), new RaiseTheFallen());
    }

    /**
     * Null-safe check that the player's current class id is "necromancer".
     */
    public static boolean is(Player player) {
        return player != null && ID.equals(SkillManager.getPlayerClass(player));
    }

    // RAISE THE FALLEN

    private static final class RaiseTheFallen implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            ServerLevel level = player.m_284548_();
            long now = level.m_46467_();
            // Example: MORE_DEAD level 2 allows 5 raises; LONG_UNLIFE level 1 gives (40 + 20) * 20
            // = 1200 ticks of life per servant.
            int budget = 3 + NecromancySkills.level(player, NecromancySkills.Node.MORE_DEAD);
            int life = (40 + 20 * NecromancySkills.level(player, NecromancySkills.Node.LONG_UNLIFE)) * 20;
            int raised = 0;

            Iterator<Corpse> it = CORPSES.iterator();
            // The budget can stop the walk early, so expired entries past that point stay until a
            // later cast or trimming.
            while (it.hasNext() && raised < budget) {
                Corpse corpse = it.next();
                if (now - corpse.time() > CORPSE_TICKS) {
                    it.remove(); // too old
                    continue;
                }
                // Corpses in another dimension or out of range are skipped but kept for later
                // casts; comparing squared distance against 256 avoids a square root.
                if (corpse.dim() != level.m_46472_() || corpse.pos().m_82557_(player.m_20182_()) > RADIUS * RADIUS) {
                    continue;
                }
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES
                        .getValue(new ResourceLocation(servantFor(corpse.type())));
                Entity entity = type == null ? null : type.m_20615_(level);
                // Servant types that are unregistered, or not both Mob and IOwned, are skipped and
                // their corpse kept.
                if (!(entity instanceof Mob servant) || !(entity instanceof IOwned owned)) {
                    continue;
                }
                servant.m_7678_(corpse.pos().f_82479_, corpse.pos().f_82480_, corpse.pos().f_82481_,
                        level.f_46441_.m_188501_() * 360.0f, 0.0f);
                // Runs normal summoned-mob spawn setup at the corpse's spot before ownership and
                // lifetime are assigned.
                servant.m_6518_(level, level.m_6436_(servant.m_20183_()),
                        MobSpawnType.MOB_SUMMONED, null, null);
                owned.setTrueOwner(player);
                owned.setLimitedLife(life);
                if (level.m_7967_(servant)) {
                    level.m_8767_(ParticleTypes.f_123746_, corpse.pos().f_82479_,
                            corpse.pos().f_82480_ + 0.5, corpse.pos().f_82481_, 20, 0.3, 0.5, 0.3, 0.02);
                    raised++;
                }
                // The corpse is consumed even when adding the servant to the level failed, so a
                // failed spawn is not retried.
                it.remove();
            }
            // Returning false starts no cooldown, so the player can try again near fresh corpses.
            if (raised == 0) {
                return false; // nothing raised
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12644_,
                    SoundSource.PLAYERS, 0.8f, 0.6f);
            // The cooldown is 2400 ticks minus 400 per GRAVE_HASTE level, floored at 600: level 2
            // gives 1600, and level 5 would give 400, so it is raised to 600.
            ctx.startCooldown(Math.max(600, 2400 - 400 * NecromancySkills.level(player, NecromancySkills.Node.GRAVE_HASTE)));
            return true;
        }
    }

    private static String servantFor(String type) {
        String servant = SERVANT_OF.get(type);
        if (servant != null) {
            return servant;
        }
        // Unmapped types fall back by name. Any id containing "skeleton" becomes skeleton_servant,
        // while "minecraft:zombie" and any other id, even a non-undead one, become zombie_servant.
        return type.contains("skeleton") ? "goety:skeleton_servant" : "goety:zombie_servant";
    }

    // CORPSE TRACKING

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Skips client-side deaths, bosses, and owned mobs, so servants leave no corpse to
        // re-raise.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_
                || mob instanceof IOwned || mob.m_6095_().m_204039_(BOSSES)) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (id == null) {
            return;
        }
        CORPSES.addFirst(new Corpse(mob.m_9236_().m_46472_(), mob.m_20182_(), id.toString(),
                mob.m_9236_().m_46467_()));
        // Newest entries are at the front, so trimming from the back drops the oldest corpses once
        // more than 128 are held.
        while (CORPSES.size() > 128) {
            CORPSES.removeLast();
        }
    }
}
