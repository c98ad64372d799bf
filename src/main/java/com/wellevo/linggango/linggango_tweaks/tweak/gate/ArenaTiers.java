/*
 * Decides whether a player may summon a given mob, and cancels the drops of certain arena-summoned
 * bosses. Config lines are parsed into Tier records and cached until the config hands back a
 * different list. allowed() runs cheap pass-through checks first, then MobStages, then every tier
 * whose tag the mob's type carries.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Arena difficulty tiers: a tier is a
 * <code>linggango_tweaks:arena_tier/&lt;name&gt;</code> entity type tag, and it
 * opens once the given advancement is reached.
 * <p>
 * Config entries are <code>name|advancement</code>.
 * <p>
 * Unknown mobs always pass.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class ArenaTiers {

    public record Tier(String name, TagKey<EntityType<?>> tag, ResourceLocation advancement) {}

    /**
     * The config list that produced the cached tiers. It is compared by reference, not by content.
     */
    private static @Nullable List<? extends String> source;
    private static List<Tier> tiers = List.of();

    private ArenaTiers() {}

    public static List<Tier> tiers() {
        List<? extends String> raw = TweaksConfig.ARENA_TIERS.get();
        // Reparses only when the config returns another list object; repeated calls with the same
        // list reuse the cached tiers.
        if (raw != source) {
            tiers = parse(raw);
            source = raw;
        }
        return tiers;
    }

    public static List<Tier> parse(List<? extends String> raw) {
        List<Tier> out = new ArrayList<>();
        for (String line : raw) {
            // Splits on a literal pipe, so "iron|minecraft:story/smelt_iron" gives name "iron",
            // tag linggango_tweaks:arena_tier/iron and that advancement. Parts after the second
            // are ignored, and lines with no pipe are skipped.
            String[] parts = line.split("\\|");
            if (parts.length < 2) continue;
            String name = parts[0].trim();
            // tryParse yields null when the name has characters not allowed in a resource path,
            // and such entries are dropped below.
            ResourceLocation tagId = ResourceLocation.tryParse("linggango_tweaks:arena_tier/" + name);
            ResourceLocation advancement = ResourceLocation.tryParse(parts[1].trim());
            if (name.isEmpty() || tagId == null || advancement == null) continue;
            out.add(new Tier(name, TagKey.create(Registries.ENTITY_TYPE, tagId), advancement));
        }
        // Returns an unmodifiable copy, so the cached list can't be altered by callers.
        return List.copyOf(out);
    }

    /**
     * Whether a player may summon the given mob, from its mob stage and any
     * tier tag the type carries.
     */
    public static boolean allowed(@Nullable Player player, String mobId) {
        // Each early return lets the summon through: gating switched off, a null or non-server
        // player, or a creative or spectator player.
        if (!TweaksConfig.ARENA_TIERS_ENABLED.get()) return true;
        if (!(player instanceof ServerPlayer server)) return true;
        if (server.isCreative() || server.isSpectator()) return true;
        ResourceLocation id = ResourceLocation.tryParse(mobId);
        // An id that fails to parse, or a lookup that yields null, skips all checks.
        EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return true;

        // Mob stages are checked before any tier.
        if (!MobStages.allowed(server, type)) return false;

        // A type carrying several tier tags needs every one of their advancements, since any
        // unreached one refuses.
        for (Tier tier : tiers()) {
            if (type.is(tier.tag()) && !MobStages.reached(server, tier.advancement())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bosses summoned by the arena without loot drop nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onArenaBossDrops(LivingDropsEvent event) {
        LivingEntity mob = event.getEntity();
        Team team = mob.getTeam();
        // Cancelling the event removes the entire drop list, and runs at lowest priority after
        // other listeners.
        if (team != null && "summonedByArenaWithoutLoot".equals(team.getName()) && mob.getType().is(Nightmare.BOSSES)) {
            event.setCanceled(true);
        }
    }
}
