package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.StatsScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's own key mappings, all in one controls category. Rolling, sliding and arts poll their
 * keys from their own client ticks; the quest notice keys are read by QuestNotices. The stats key
 * is handled here: it opens the stats screen, which closes again on the same key.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class KeyBindings {

    /**
     * This is a translation key shared by every mapping below, so all of them appear together in
     * the controls screen.
     */
    public static final String CATEGORY = "key.categories.linggango_tweaks";

    /**
     * These are only default keys. Players can rebind every mapping in the controls screen.
     */
    public static final KeyMapping ROLL_KEY = new KeyMapping("key.linggango_tweaks.roll", GLFW.GLFW_KEY_LEFT_ALT, CATEGORY);
    public static final KeyMapping SLIDE_KEY = new KeyMapping("key.linggango_tweaks.slide", GLFW.GLFW_KEY_C, CATEGORY);
    public static final KeyMapping ART_KEY = new KeyMapping("key.linggango_tweaks.art", GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping PARRY_KEY = new KeyMapping("key.linggango_tweaks.parry", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping STATS_KEY = new KeyMapping("key.linggango_tweaks.stats", GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping QUEST_OPEN_KEY = new KeyMapping("key.linggango_tweaks.quest_open", GLFW.GLFW_KEY_N, CATEGORY);
    public static final KeyMapping QUEST_CLAIM_KEY = new KeyMapping("key.linggango_tweaks.quest_claim", GLFW.GLFW_KEY_M, CATEGORY);

    private KeyBindings() {
    }

    /** Mod bus: hands every mapping to the controls screen. */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(ROLL_KEY);
        event.register(SLIDE_KEY);
        event.register(ART_KEY);
        event.register(PARRY_KEY);
        event.register(STATS_KEY);
        event.register(QUEST_OPEN_KEY);
        event.register(QUEST_CLAIM_KEY);
    }

    /** Opens the stats screen on a press of its key while playing with no screen open. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The check runs only in the END phase, so the key is handled once per tick, not once per
        // phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The loop keeps going while m_90859_ reports a press. Presses that come while the check
        // below fails are used up, not kept for later.
        while (STATS_KEY.m_90859_()) {
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                mc.m_91152_(new StatsScreen());
            }
        }
    }
}
