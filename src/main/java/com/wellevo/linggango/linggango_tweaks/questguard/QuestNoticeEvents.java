package com.wellevo.linggango.linggango_tweaks.questguard;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives {@link QuestNotices} from the client: ticks it, draws its cards over the HUD and clears it
 * on logout. Everything is skipped without FTB Quests, so its classes are never loaded then.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class QuestNoticeEvents {
    /** Whether quest notices run at all: FTB Quests is installed. */
    public static final boolean ON = ModList.get() != null && ModList.get().isLoaded("ftbquests");

    private QuestNoticeEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks once per client tick, at END.
        if (ON && event.phase == TickEvent.Phase.END) {
            QuestNotices.tick();
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (ON) {
            // Post fires after the HUD is drawn, so the cards sit on top of it.
            QuestNotices.render(event.getGuiGraphics(), event.getWindow().m_85445_(), event.getWindow().m_85446_());
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        if (ON) {
            // Clears the notices so none carry over into the next world or server.
            QuestNotices.loggedOut();
        }
    }
}
