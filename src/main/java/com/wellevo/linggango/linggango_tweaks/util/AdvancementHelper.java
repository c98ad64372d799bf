/*
 * Marks an advancement as earned for one player by awarding, one by one, each criterion listed in
 * that player's progress for it. It returns silently when the player has no server, when no
 * advancement has the id built from modid and advancementId, or when the player's progress is
 * already done.
 */
package com.wellevo.linggango.linggango_tweaks.util;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared logic for granting advancements.
 */
public class AdvancementHelper {

    /**
     * Grants all criteria for a given advancement to the specified player.
     */
    public static void grantAdvancement(ServerPlayer player, String modid, String advancementId) {
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            Advancement advancement = server.m_129889_().m_136041_(new ResourceLocation(modid, advancementId));
            if (advancement != null) {
                PlayerAdvancements advancements = player.m_8960_();
                AdvancementProgress progress = advancements.m_135996_(advancement);
                // A finished advancement is left alone; otherwise every criterion from the
                // progress list is awarded in turn.
                if (!progress.m_8193_()) {
                    for (String criterion : progress.m_8219_()) {
                        advancements.m_135988_(advancement, criterion);
                    }
                }
            }
        }
    }
}
