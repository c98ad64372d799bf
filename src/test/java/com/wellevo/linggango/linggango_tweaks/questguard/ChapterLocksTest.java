/*
 * Tests how ChapterLocks ties quest chapters to progression gates on the client. gates()
 * configures one gate with tier nether, maps the nether_chapter chapter to it and clears all
 * earned gates. reset() clears the earned bits and the client quest file. A chapter is locked
 * while its gate's bit is missing from GateClientState. lockFor gives null for an ungated chapter,
 * a null chapter, an earned gate or gates switched off, and an editing quest file makes canBypass
 * true.
 */
package com.wellevo.linggango.linggango_tweaks.questguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.GateClientState;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChapterLocksTest {
    private final Chapter open = new Chapter(1, "overworld");
    private final Chapter nether = new Chapter(2, "nether_chapter");
    private final Chapter other = new Chapter(3, "crafting");

    @BeforeEach
    void gates() {
        TestMod.start();
        TweaksConfig.GATES_ENABLED.set(true);
        TweaksConfig.GATES.set(List.of("nether|minecraft:story/enter_the_nether|boss.wither"));
        // The chapter gate entry joins tier nether to the chapter id nether_chapter, so only that
        // one chapter is gated.
        TweaksConfig.CHAPTER_GATES.set(List.of("nether|nether_chapter"));
        GateClientState.set(0);
    }

    @AfterEach
    void reset() {
        GateClientState.set(0);
        ClientQuestFile.INSTANCE = null;
    }

    @Test
    void aGatedChapterStaysLockedUntilItsGateIsEarned() {
        Gates.Gate gate = ChapterLocks.lockFor(nether);
        assertNotNull(gate);
        assertEquals("nether", gate.tier());
        assertNull(ChapterLocks.lockFor(open));
        assertNull(ChapterLocks.lockFor(null));

        // Setting the bit at the gate's index marks the gate earned, and the chapter is then no
        // longer locked.
        GateClientState.set(1 << gate.index());
        assertNull(ChapterLocks.lockFor(nether));
    }

    @Test
    void lockedChaptersSortLastAndExplainThemselves() {
        // Locked chapters move to the end, and unlocked ones keep their original order.
        assertEquals(List.of(open, other, nether), ChapterLocks.lockedLast(List.of(nether, open, other)));
        List<Chapter> none = List.of(open, other);
        // Nothing locked: the same list comes back.
        assertTrue(none == ChapterLocks.lockedLast(none));

        TooltipList tooltip = new TooltipList();
        ChapterLocks.addTooltip(tooltip, ChapterLocks.lockFor(nether));
        assertEquals(1, tooltip.getLines().size());
    }

    @Test
    void editorsAndAbsentPlayersBypassLocksAndGatesCanBeSwitchedOff() {
        ClientQuestFile file = new ClientQuestFile();
        ClientQuestFile.INSTANCE = file;
        file.setEditing(true);
        assertTrue(ChapterLocks.canBypass());

        TweaksConfig.GATES_ENABLED.set(false);
        assertNull(ChapterLocks.lockFor(nether));
    }

    @Test
    void sealingIsOffSoQuestFilesStayPlain() {
        // Even a gated chapter's file is left alone: unseal gives null, shouldSeal is false and
        // seal reports that nothing was written.
        Path file = Path.of("config/ftbquests/quests/chapters/nether_chapter.snbt");
        assertNull(QuestGuard.unseal(file));
        assertFalse(QuestGuard.shouldSeal(file));
        assertFalse(QuestGuard.seal(file, List.of("{}")));
    }
}
