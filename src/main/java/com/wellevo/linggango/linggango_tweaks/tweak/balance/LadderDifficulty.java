/*
 * Gives each player an ADDITION modifier on the attribute registered under EXTRA_DIFFICULTY. The
 * modifier's size comes from how far along a configured list of advancements the player is, plus a
 * bonus for the hardmode advancement. apply recomputes the value on login, on respawn, and
 * whenever a ladder or hardmode advancement is earned. It removes its own earlier modifier by a
 * fixed UUID before adding the new one, so repeated calls replace the value rather than stack it.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LadderDifficulty {

    /**
     * Looked up on each apply call; if nothing is registered under this id, apply does nothing.
     */
    private static final ResourceLocation EXTRA_DIFFICULTY =
            new ResourceLocation("l2hostility", "extra_difficulty");

    /**
     * A fixed id lets apply find and remove the modifier it added before.
     */
    private static final UUID MODIFIER_ID = UUID.fromString("7f3c1d64-58a2-4b55-9f01-2c8d6e4a1b90");
    private static final String MODIFIER_NAME = "linggango_tweaks:ladder_tier";

    private LadderDifficulty() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) apply(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) apply(player);
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        String id = event.getAdvancement().m_138327_().toString();
        // Matches the advancement id string exactly against the config entries.
        if (ladder().contains(id) || id.equals(TweaksConfig.LADDER_HARDMODE_ADVANCEMENT.get())) {
            apply(player);
        }
    }

    public static void apply(ServerPlayer player) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(EXTRA_DIFFICULTY);
        if (attribute == null) return;

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;

        // Removal comes before the level check, so a player whose levels fall to zero ends up with
        // no modifier at all.
        if (instance.m_22111_(MODIFIER_ID) != null) instance.m_22120_(MODIFIER_ID);

        List<String> ladder = ladder();
        // Example: tier 2 of 4 with 8 levels at full gives round(8 × 0.125) = 1.
        int levels = LadderTier.extraLevels(tierOf(player, ladder), ladder.size(),
                TweaksConfig.LADDER_LEVELS_AT_FULL.get());

        if (holds(player, TweaksConfig.LADDER_HARDMODE_ADVANCEMENT.get())) {
            levels += TweaksConfig.LADDER_HARDMODE_LEVELS.get();
        }

        // Zero or negative totals add nothing.
        if (levels <= 0) return;

        instance.m_22118_(new AttributeModifier(MODIFIER_ID, MODIFIER_NAME, levels, AttributeModifier.Operation.ADDITION));
    }

    /**
     * The tier is the 1-based position of the last ladder entry the player holds, so holding only
     * entry 3 of 5 still gives tier 3. Unparsable or unknown ids are skipped but keep their
     * position, and a null server gives 0.
     */
    private static int tierOf(ServerPlayer player, List<String> ladder) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return 0;

        ServerAdvancementManager manager = server.m_129889_();

        int tier = 0;
        for (int index = 0; index < ladder.size(); index++) {
            ResourceLocation id = ResourceLocation.m_135820_(ladder.get(index));
            if (id == null) continue;

            Advancement advancement = manager.m_136041_(id);
            if (advancement != null && player.m_8960_().m_135996_(advancement).m_8193_()) tier = index + 1;
        }
        return tier;
    }

    /**
     * Returns false when the server is null, the id cannot be parsed or no such advancement
     * exists.
     */
    private static boolean holds(ServerPlayer player, String advancementId) {
        MinecraftServer server = player.m_20194_();
        ResourceLocation id = server == null ? null : ResourceLocation.m_135820_(advancementId);
        if (id == null) return false;

        Advancement advancement = server.m_129889_().m_136041_(id);
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /**
     * A fresh copy of the config list is made on each call, so current config values are always
     * read.
     */
    private static List<String> ladder() {
        return new ArrayList<>(TweaksConfig.LADDER_ADVANCEMENTS.get());
    }
}
