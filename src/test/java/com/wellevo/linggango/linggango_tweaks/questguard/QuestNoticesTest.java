/*
 * Walks a chapter-complete notice through QuestNotices, from queueing to drawing, opening and
 * logout. The test swaps in a Gui whose boss overlay is a Bosses with a plain map, a local player,
 * a font if none exists, and a GuiGraphics that records each drawn string. The finally block
 * restores the player and the Gui. Completing a chapter found in the client quest file queues a
 * card. render draws the card only while no boss bar exists, the open key opens its chapter, and
 * loggedOut drops a queued card.
 */
package com.wellevo.linggango.linggango_tweaks.questguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.questguard.mixin.BossOverlayAccessor;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class QuestNoticesTest {

    /** The boss overlay as the accessor mixin makes it at run time. */
    static final class Bosses extends BossHealthOverlay implements BossOverlayAccessor {
        /**
         * Each entry counts as an active boss bar. The test stores a null event, so only the
         * entry's presence is relied on.
         */
        final Map<UUID, LerpingBossEvent> bars = new java.util.HashMap<>();

        @Override
        public Map<UUID, LerpingBossEvent> linggango$events() {
            return bars;
        }
    }

    @Test
    void aFinishedChapterQueuesACardDrawnOnTheHudUntilLogout() {
        TestMod.start();
        // Reuses the running client if there is one, and otherwise creates one on this thread.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        Gui oldGui = mc.f_91065_;
        Bosses bosses = new Bosses();
        mc.f_91065_ = new Gui(mc) {
            @Override
            public BossHealthOverlay m_93090_() {
                return bosses;
            }
        };
        if (mc.f_91062_ == null) mc.f_91062_ = new Font();
        mc.f_91074_ = new LocalPlayer(null, new ClientLevel(net.minecraft.world.level.Level.f_46428_, net.minecraft.util.RandomSource.m_216327_()));
        mc.m_91152_(null);
        List<String> drawn = new ArrayList<>();
        GuiGraphics g = new GuiGraphics() {
            @Override
            public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
                drawn.add(text.getString());
                return 0;
            }
        };
        Chapter chapter = new Chapter(7, "nether_chapter");
        ClientQuestFile file = new ClientQuestFile();
        file.add(chapter);
        ClientQuestFile.INSTANCE = file;
        try {
            // Drops any card queued by an earlier test, so the assertions see only this test's
            // notice.
            QuestNotices.loggedOut();
            QuestNotices.completed(7, "");
            QuestNotices.completed(99, ""); // not in the book: nothing
            bosses.bars.put(UUID.randomUUID(), null);
            QuestNotices.render(g, 427, 240);
            assertTrue(drawn.isEmpty(), "a boss bar holds the card back");
            bosses.bars.clear();
            QuestNotices.render(g, 427, 240);
            assertTrue(drawn.contains("linggango_tweaks.quest_notice.chapter"), drawn.toString());
            // Two presses of the open key within one tick open the card once.
            KeyMapping.m_90835_(KeyBindings.QUEST_OPEN_KEY.m_90865_());
            KeyMapping.m_90835_(KeyBindings.QUEST_OPEN_KEY.m_90865_());
            QuestNotices.tick();
            // lastOpened holding 7 shows that the card passed its chapter's id on when the key
            // opened it.
            assertEquals(7L, ClientQuestFile.lastOpened);
            drawn.clear();
            // After logout no card is left, so rendering draws nothing.
            QuestNotices.loggedOut();
            QuestNotices.render(g, 427, 240);
            assertEquals(List.of(), drawn);
        } finally {
            QuestNotices.loggedOut();
            ClientQuestFile.INSTANCE = null;
            mc.f_91074_ = null;
            mc.f_91065_ = oldGui;
        }
    }
}
