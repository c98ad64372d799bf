package com.wellevo.linggango.linggango_tweaks.questguard;

import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.Nullable;

/**
 * Quest-book chapters behind a progression gate: a chapter file listed under a tier in the chapter
 * gates config stays locked until that tier's boss is beaten ({@link Gates#chapterLock}). Locked
 * chapters can't be opened, show why in their tooltip, are dimmed in the chapter list and sorted
 * after the open ones. Editors and players exempt from gates (creative, spectator) pass.
 */
@OnlyIn(Dist.CLIENT)
public final class ChapterLocks {
    /** Dimming drawn over a locked chapter's button: black at 60% opacity. */
    private static final int OVERLAY_COLOR = 0x99000000;

    private ChapterLocks() {
    }

    /** Whether the local player passes every chapter lock: editing the book, or exempt from gates. */
    public static boolean canBypass() {
        ClientQuestFile file = ClientQuestFile.INSTANCE;
        // Editing the book bypasses locks before the player is even looked up.
        if (file != null && file.canEdit()) {
            return true;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player there is no one to lock out, so the check passes.
        return player == null || Gates.exempt(player);
    }

    /** The still-locked gate guarding the chapter, or null when it is open (or no chapter). */
    public static Gates.@Nullable Gate lockFor(@Nullable Chapter chapter) {
        // A null chapter reads as open.
        return chapter == null ? null : Gates.chapterLock(chapter.getFilename());
    }

    /** Tells the local player the chapter is locked, on the action bar with a refusal sound. */
    public static void deny(Gates.Gate gate) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Gates.lockedMessage(gate), true);
        }
        // The refusal sound plays even when there is no player to show the message to.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11748_, 1.0F, 0.5F));
    }

    /** Adds the lock line to a chapter button's tooltip. */
    public static void addTooltip(TooltipList list, Gates.Gate gate) {
        list.add(Gates.lockedMessage(gate));
    }

    /** The chapters with the locked ones moved to the end, both parts keeping their order. */
    public static List<Chapter> lockedLast(List<Chapter> chapters) {
        List<Chapter> open = new ArrayList<>(chapters.size());
        List<Chapter> locked = new ArrayList<>();
        // Stable split: [A, B locked, C] becomes [A, C, B].
        for (Chapter chapter : chapters) {
            (lockFor(chapter) == null ? open : locked).add(chapter);
        }
        // With nothing locked the caller's own list comes back, not a copy.
        if (locked.isEmpty()) {
            return chapters;
        }
        open.addAll(locked);
        return open;
    }

    /** Dims a locked chapter's button. */
    public static void drawOverlay(GuiGraphics graphics, int x, int y, int w, int h) {
        // Fills the rectangle from (x, y) to (x + w, y + h).
        graphics.m_280509_(x, y, x + w, y + h, OVERLAY_COLOR);
    }
}
