/*
 * After FTB Quests' client claimReward handler runs, this reports the claiming player's UUID to
 * QuestNotices.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.questguard.QuestNotices;

import dev.ftb.mods.ftbquests.client.FTBQuestsNetClient;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells the quest notices that the player claimed a reward.
 */
@Mixin(value = FTBQuestsNetClient.class, remap = false)
public abstract class QuestNoticeClaimMixin {

    @Inject(method = "claimReward", at = @At("TAIL"), remap = false, require = 0)
    private static void linggango$claimed(UUID teamId, UUID player, long rewardId, CallbackInfo ci) {
        // Only the player UUID is passed on. The team and reward ids are ignored.
        QuestNotices.claimed(player);
    }
}
