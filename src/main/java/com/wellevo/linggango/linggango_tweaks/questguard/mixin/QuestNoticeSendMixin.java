package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.QuestNoticePacket;

import dev.ftb.mods.ftbquests.events.QuestProgressEventData;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces FTB Quests' player notification for quest progress with a notice packet.
 */
@Mixin(value = QuestProgressEventData.class, remap = false)
public abstract class QuestNoticeSendMixin {

    /**
     * These shadows are read-only here, so the packet goes to exactly the players FTB Quests would
     * have notified.
     */
    @Shadow
    @Final
    private List<ServerPlayer> onlineMembers;
    @Shadow
    @Final
    private List<ServerPlayer> notifiedPlayers;

    /**
     * There is no require = 0, so a failed injection stops loading instead of quietly restoring
     * FTB Quests' own notifications.
     */
    @Inject(method = "notifyPlayers", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango$notice(long id, CallbackInfo ci) {
        // The player who caused this progress, if known.
        ServerPlayer by = ServerQuestFile.INSTANCE == null ? null : ServerQuestFile.INSTANCE.getCurrentPlayer();
        // With a single online member, that member is the one.
        if (by == null && onlineMembers.size() == 1) by = onlineMembers.get(0);
        // Each notified player receives a separate packet, because the name shown differs per
        // recipient.
        for (ServerPlayer player : notifiedPlayers) {
            // Never name the viewer to himself.
            String name = by == null || by.m_20148_().equals(player.m_20148_()) ? "" : by.m_36316_().getName();
            // An empty name means the notice names nobody: either the cause is unknown, or the
            // recipient caused the progress.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new QuestNoticePacket(id, name));
        }
        // Cancelling unconditionally means FTB Quests' own notification never runs, even when no
        // player is notified.
        ci.cancel();
    }
}
