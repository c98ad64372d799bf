package com.wellevo.linggango.linggango_tweaks.questguard;

import com.wellevo.linggango.class_enhancement.client.ui.Coffee;
import com.wellevo.linggango.class_enhancement.client.ui.Gfx;
import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.questguard.mixin.BossOverlayAccessor;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.util.client.ClientUtils;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.net.ClaimAllRewardsMessage;
import dev.ftb.mods.ftbquests.net.ClaimRewardMessage;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim;
import dev.ftb.mods.ftbquests.quest.reward.RewardClaimType;

import java.util.ArrayDeque;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.Nullable;

/**
 * On-screen quest notices: a panel that slides in from the right edge, holds, and slides out,
 * reading what just happened over the quest's own title, with a hold bar draining beneath.
 *
 * <p>Cards queue and are only shown while no screen or overlay is open and the HUD is visible; a
 * boss bar holds the queue for up to {@link #BOSS_GIVE_UP_MS}. Two keys act on the card on screen:
 * one opens it in the quest book, the other claims its rewards — or opens the book when a reward
 * is excluded from claim-all.
 *
 * <p><b>Nudges</b>: with {@link DisplayClientConfig#QUEST_NOTICE_NUDGE_MINUTES} above zero, a
 * summary card of rewards still waiting to be claimed is queued every that many minutes. Its key
 * claims them all.
 */
@OnlyIn(Dist.CLIENT)
public final class QuestNotices {

    /** Past this many queued cards, further arrivals fold into one counting MORE card. */
    private static final int MAX_QUEUE = 8;

    /** Beyond this many waiting, the current card's hold shortens (see {@link #FAST_HOLD_MS}). */
    private static final int FAST_WHEN_WAITING = 3;

    // --- Timing, all in milliseconds. ---
    private static final long HOLD_MS = 4000;
    /** The shortened hold while cards are waiting. */
    private static final long FAST_HOLD_MS = 1500;
    /** A claimed card lingers this long before its exit. */
    private static final long AFTER_CLAIM_MS = 1200;
    private static final long IN_MS = 280;
    private static final long OUT_MS = 200;
    /** Non-gold cards chime at most this often. */
    private static final long CHIME_GAP_MS = 10_000;
    /** A boss bar may hold queued notices this long before they show anyway. */
    private static final long BOSS_GIVE_UP_MS = 60_000;

    /** The keys only act on a card drawn this recently, with no screen open. */
    private static final long LIVE_GRACE_MS = 150;

    // --- Geometry ---
    private static final int MARGIN = 6, MIN_WIDTH = 132, MAX_WIDTH = 200;
    private static final int TEXT_X = 31, TALL = 46, SHORT = 32, NUDGE_HEIGHT = 22;
    /** Space between a key badge and the next one. */
    private static final int KEY_GAP = 3;

    private static final int SHADOW = 0x66_000000;
    private static final String ELLIPSIS = "...";

    /** What kind of on-screen card this is. */
    private enum Kind { QUEST, CHAPTER, FILE, NUDGE, MORE }

    private static final class Card {
        final Kind kind;
        /** Quest or chapter id the open key shows in the book. */
        final long id;

        final Icon icon;
        Component label;
        Component title;
        final boolean gold;
        boolean silent;
        int fresh;
        /** How many notices a MORE card stands for. */
        int count = 1;
        /** A reward waits that the claim key can take. */
        boolean reward;
        boolean claimed;
        long age;
        long hold = HOLD_MS;
        int width, height;

        Card(Kind kind, long id, Icon icon, Component label, Component title, boolean gold, boolean silent) {
            this.kind = kind;
            this.id = id;
            this.icon = icon;
            this.label = label;
            this.title = title;
            this.gold = gold;
            this.silent = silent;
        }

        /** Whether the card carries a footer line for its reward or unlock count. */
        boolean footer() {
            return kind != Kind.NUDGE && (reward || claimed || fresh > 0);
        }
    }

    private static final ArrayDeque<Card> QUEUE = new ArrayDeque<>();
    /** The card on screen. */
    private static @Nullable Card current;
    private static long lastFrame;

    /** When a card was last drawn; the keys only act shortly after. */
    private static long lastDrawn;

    /** Non-gold cards chime at most every {@link #CHIME_GAP_MS}. */
    private static long lastChime = -CHIME_GAP_MS;
    /** Time the queue has been held by a boss bar — reset when the boss bar is empty. */
    private static long bossHeld;
    /** Ticks toward the next nudge pass. */
    private static int nudgeTicks;

    private QuestNotices() {}

    /**
     * A completion arrived for the quest, chapter, or file with this id. {@code by} is the display
     * name of whoever finished it, or empty for the local player.
     */
    public static void completed(long id, String by) {
        if (!ClientQuestFile.exists()) return;
        refreshBook();
        QuestObject object = ClientQuestFile.INSTANCE.get(id);
        // An empty name marks the local player. A card for someone else's completion is created
        // silent.
        boolean mine = by.isEmpty();
        if (object instanceof Quest quest) {
            questCard(quest, by);
        } else if (object instanceof Chapter chapter && DisplayClientConfig.QUEST_NOTICE_CHAPTER.get()) {
            push(new Card(Kind.CHAPTER, chapter.id, chapter.getIcon(), label("chapter", ""),
                    chapter.getTitle(), true, !mine));
        } else if (object instanceof BaseQuestFile file && DisplayClientConfig.QUEST_NOTICE_CHAPTER.get()) {
            // File cards carry id 0; open() also sends 0 for FILE and MORE cards.
            push(new Card(Kind.FILE, 0, file.getIcon(), label("file", ""),
                    Component.m_237115_("linggango_tweaks.quest_notice.file_title"), true, !mine));
        }
    }

    /** A player claimed something; for the local player, the nudge timer restarts. */
    public static void claimed(UUID player) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(player)) return;
        nudgeTicks = 0;
        Card card = current;
        // Only a QUEST card still showing a reward can flip to claimed. A claim elsewhere that
        // leaves a manual reward pending keeps the card as it is.
        if (card == null || card.kind != Kind.QUEST || !card.reward || !ClientQuestFile.exists()) return;
        if (!(ClientQuestFile.INSTANCE.get(card.id) instanceof Quest quest) || manualReward(quest)) return;
        // No manual reward is left, whichever way it was claimed: the card shows it as claimed.
        card.reward = false;
        card.claimed = true;
    }

    public static void loggedOut() {
        QUEUE.clear();
        current = null;
        lastFrame = 0;
        bossHeld = 0;
        nudgeTicks = 0;
    }

    /** Runs each tick: the nudge pass and the two keys. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        nudge(mc);
        // The keys only act on a card that was just drawn, with no screen open.
        boolean live = current != null && Util.m_137550_() - lastDrawn < LIVE_GRACE_MS
                && mc.f_91080_ == null;
        // Drain both keys every tick so no press is left over for a later card.
        while (KeyBindings.QUEST_OPEN_KEY.m_90859_()) if (live && current != null) open(mc, current);
        while (KeyBindings.QUEST_CLAIM_KEY.m_90859_())
            if (live && current != null) claim(mc, current);
    }

    /** Draws the current card, or pulls the next one from the queue. */
    public static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        if (current == null && QUEUE.isEmpty()) {
            lastFrame = 0;
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        long now = Util.m_137550_();
        // dt is capped at 100 ms so a long stall between frames cannot skip a card's entry or hold
        // in one jump. It is zero on the first frame after an idle stretch, since lastFrame is
        // reset whenever nothing is shown.
        long dt = lastFrame == 0 ? 0 : Math.min(100, now - lastFrame);
        lastFrame = now;
        // Hold the queue while a screen or overlay is open, or the HUD is hidden.
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.m_91265_() != null
                || mc.f_91066_.f_92063_) return;

        if (current == null) {
            // Any active boss bar holds the next card. bossHeld grows with each frame's dt and
            // resets once no bar is shown, so the 60 s give-up applies to one uninterrupted boss
            // bar.
            boolean bossed = !((BossOverlayAccessor) mc.f_91065_.m_93090_()).linggango$events().isEmpty();
            if (bossed) {
                bossHeld += dt;
                if (bossHeld < BOSS_GIVE_UP_MS) return;
            } else {
                bossHeld = 0;
            }
            Card next = QUEUE.poll();
            if (next == null) return;
            start(mc, next, bossed);
            current = next;
            // The newly started card begins at age zero, so this frame's elapsed time is not
            // charged to it.
            dt = 0;
        }
        // The hold only shortens while the card is still short of entry plus the fast hold. A card
        // already past that point keeps its hold, so it does not vanish mid-read. The hold is
        // never lengthened again once cut.
        if (QUEUE.size() > FAST_WHEN_WAITING && current.hold > FAST_HOLD_MS
                && current.age < IN_MS + FAST_HOLD_MS) {
            // Cards waiting — shorten this one's hold, not its entry or exit.
            current.hold = FAST_HOLD_MS;
        }

        Card card = current;
        card.age += dt;
        // A card's full life is IN_MS + hold + OUT_MS: for example 280 + 4000 + 200 = 4480 ms at
        // the normal hold.
        if (card.age >= IN_MS + card.hold + OUT_MS) {
            current = null;
            return;
        }
        // lastDrawn only advances while the card is actually drawn. tick() uses it to tell whether
        // the keys should act, so a card held behind a screen or a hidden HUD ignores them.
        lastDrawn = now;
        draw(g, mc.f_91062_, card, screenWidth, screenHeight);
    }

    // --- Queueing ---

    private static void questCard(Quest quest, String by) {
        TeamData team = ClientQuestFile.INSTANCE.selfTeamData;
        boolean done = DisplayClientConfig.QUEST_NOTICE_COMPLETED.get();
        boolean reward = DisplayClientConfig.QUEST_NOTICE_REWARD.get() && manualReward(quest);
        int fresh = DisplayClientConfig.QUEST_NOTICE_UNLOCKED.get() ? unlockedBy(quest, team) : 0;
        // The card's headline word follows a fixed priority: completed, then reward, then
        // unlocked. No card is queued when all three notices are off or have nothing to show.
        if (!done && !reward && fresh == 0) return;
        String word = done ? "quest" : (reward ? "reward" : "unlocked");
        Card card = new Card(Kind.QUEST, quest.id, quest.getIcon(), label(word, by),
                quest.getTitle(), false, !by.isEmpty());
        card.reward = reward;
        card.fresh = fresh;
        push(card);
    }

    /** The line above the quest's own title: what just happened, or by whom. */
    private static Component label(String word, String by) {
        return by.isEmpty() ? Component.m_237115_("linggango_tweaks.quest_notice." + word)
                : Component.m_237110_("linggango_tweaks.quest_notice.by", by);
    }

    /** Quests one completion freshly made available to the local player (their dependencies are all
     * met now, their visibility and chapter gate pass). */
    private static int unlockedBy(Quest quest, TeamData team) {
        int unlocked = 0;
        for (QuestObject dependant : quest.getDependants()) {
            if (dependant instanceof Quest next && !team.isCompleted(next)
                    && team.areDependenciesComplete(next) && next.isVisible(team)
                    && ChapterLocks.lockFor(next.getChapter()) == null) {
                unlocked++;
            }
        }
        return unlocked;
    }

    /** Whether the quest has a reward without auto-claim that the local player can still claim. */
    private static boolean manualReward(Quest quest) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        TeamData team = ClientQuestFile.INSTANCE.selfTeamData;
        UUID uuid = mc.f_91074_.m_20148_();
        for (Reward reward : quest.getRewards()) {
            // Auto-claimed rewards are left out, since the claim key has nothing to do for them.
            if (reward.getAutoClaimType() == RewardAutoClaim.DISABLED
                    && team.getClaimType(uuid, reward) == RewardClaimType.CAN_CLAIM) return true;
        }
        return false;
    }

    /** Enqueues a card; past the cap, arrivals fold into one MORE card that counts them. */
    private static void push(Card card) {
        // The MORE card is always the tail of the queue once created. Later arrivals over the cap
        // only raise its count, and the incoming card itself is dropped.
        if (QUEUE.size() >= MAX_QUEUE) {
            Card last = QUEUE.peekLast();
            if (last != null && last.kind == Kind.MORE) {
                last.count++;
            } else {
                Card more = new Card(Kind.MORE, 0,
                        ItemIcon.getItemIcon(Items.f_42614_), Component.m_237115_("linggango_tweaks.quest_notice.more"),
                        Component.m_237119_(), false, true);
                // A count of 1 only remains when the queue cap is zero or below and there is no
                // tail to fold in.
                more.count = 1;
                // The queue is full here, so the tail is replaced by the MORE card. The queue
                // stays at MAX_QUEUE entries and the count starts at 2: the displaced card plus
                // the new arrival.
                if (last != null) { // the last queued card folds in along with the new one
                    QUEUE.pollLast();
                    more.count = 2;
                }
                QUEUE.add(more);
                last = more;
            }
            last.title = Component.m_237110_("linggango_tweaks.quest_notice.more_title", last.count);
            return;
        }

        QUEUE.add(card);
    }

    // --- Nudges ---

    /**
     * The nudge pass: every {@code nudge_minutes} of unpaused play, with nothing else on screen or
     * queued, queues one summary card counting the rewards of completed quests still waiting.
     */
    private static void nudge(Minecraft mc) {
        int minutes = DisplayClientConfig.QUEST_NOTICE_NUDGE_MINUTES.get();
        if (minutes <= 0 || mc.m_91104_()) return;
        // Counts client ticks at 20 per second, so 5 minutes needs 5 * 60 * 20 = 6000 ticks. The
        // counter only advances while unpaused, and it resets even when the pass then finds
        // nothing to queue.
        if (++nudgeTicks < minutes * 60 * 20) return;
        nudgeTicks = 0;
        if (current != null || !QUEUE.isEmpty() || !ClientQuestFile.exists() || mc.f_91074_ == null) return;
        TeamData team = ClientQuestFile.INSTANCE.selfTeamData;
        UUID self = mc.f_91074_.m_20148_();
        // Single-element arrays let the lambda below update the count and the first id, since
        // captured locals must be effectively final.
        int[] waiting = {0};
        long[] first = {0L};
        ClientQuestFile.INSTANCE.forAllQuests(quest -> {
            if (!team.isCompleted(quest)) return;
            for (Reward reward : quest.getRewards()) {
                // waiting counts every claimable reward, not every quest, and the post-increment
                // makes only the first claimable reward record its quest id. That id is what the
                // open key would show.
                if (team.getClaimType(self, reward) == RewardClaimType.CAN_CLAIM && waiting[0]++ == 0) {
                    first[0] = quest.id;
                }
            }
        });
        if (waiting[0] == 0) return; // nothing sitting unclaimed
        Card card = new Card(Kind.NUDGE, first[0], ItemIcon.getItemIcon(Items.f_42517_),
                Component.m_237119_(), Component.m_237110_(waiting[0] == 1
                        ? "linggango_tweaks.quest_notice.nudge_one"
                        : "linggango_tweaks.quest_notice.nudge", waiting[0]), false, true);
        card.reward = true;
        QUEUE.add(card);
    }

    /** Sizes a card as it comes on screen and plays its chime. */
    private static void start(Minecraft mc, Card card, boolean bossDraining) {
        // The reward may have been claimed while the card waited in the queue.
        if (card.kind == Kind.QUEST && card.reward && ClientQuestFile.INSTANCE.get(card.id) instanceof Quest quest) {
            // The reward check is repeated at display time because the card may have sat in the
            // queue while its reward was claimed. The width below then uses the current state.
            card.reward = manualReward(quest);
        }
        Font font = mc.f_91062_;
        int keys = keysWidth(font, card);
        // The 4 px gap separates the label from the key badges, and is only added when any key is
        // shown.
        if (keys > 0) keys += 4;
        int text = Math.max(font.m_92852_(card.label) + keys, font.m_92852_(card.title));
        if (card.footer()) text = Math.max(text, footerWidth(font, card));
        // A NUDGE card has no label or footer. Its title and keys share one line, so this
        // overrides the width worked out above.
        if (card.kind == Kind.NUDGE) text = font.m_92852_(card.title) + 4 + keys; // title and keys share one strip
        // The width is clamped to 132..200. For example, a 150 px text gives 31 + 150 + 8 = 189.
        card.width = Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, TEXT_X + text + 8));
        // The title is cut to the room actually left once the width is clamped. On a NUDGE the
        // keys also eat into that room.
        int room = card.width - TEXT_X - 8;
        if (card.kind == Kind.NUDGE) room -= keys + 4;
        card.title = fit(font, card.title, room);
        card.height = card.kind == Kind.NUDGE ? NUDGE_HEIGHT : (card.footer() ? TALL : SHORT);

        long now = Util.m_137550_();
        // Cards let through by an overlong boss bar arrive without a sound.
        if (card.silent || bossDraining || !DisplayClientConfig.QUEST_NOTICE_SOUND.get()) return;
        // Gold cards always chime and reset the gap timer. This delays the next non-gold chime by
        // CHIME_GAP_MS.
        if (card.gold) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.0f, 0.70f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_12211_.m_203334_(), 1.0f, 0.35f));
            lastChime = now;
        } else if (now - lastChime >= CHIME_GAP_MS) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.5f, 0.55f));
            lastChime = now;
        }
    }

    private static Component fit(net.minecraft.client.gui.Font font, Component text, int room) {
        if (font.m_92852_(text) <= room) return text;
        // The cut leaves room for the ellipsis, and the original style is copied onto the
        // shortened text.
        String cut = font.m_92834_(text.getString(), room - font.m_92895_(ELLIPSIS));
        return Component.m_237113_(cut + ELLIPSIS).m_130948_(text.m_7383_());
    }

    // --- Key actions ---

    /** Dismisses the card and opens its quest or chapter in the book. */
    private static void open(Minecraft mc, Card card) {
        // The card is cleared before the book opens, so the next frame pulls the next card from
        // the queue.
        current = null;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11713_, 1.0f, 0.80f));
        ClientQuestFile.openBookToQuestObject(card.kind != Kind.MORE && card.kind != Kind.FILE ? card.id : 0L);
    }

    /** Claims the card's rewards. A NUDGE claims every reward; a QUEST card claims its own and opens
     * the book if one of them is excluded from claim-all. */
    private static void claim(Minecraft mc, Card card) {
        // A card that is already claimed, or that has no reward, ignores the claim key.
        if (!card.reward || card.claimed || mc.f_91074_ == null) return;
        if (card.kind == Kind.NUDGE) {
            new ClaimAllRewardsMessage().sendToServer();
            card.reward = false;
            card.claimed = true;
            card.title = Component.m_237115_("linggango_tweaks.quest_notice.claimed_all");
        } else if (card.kind == Kind.QUEST
                && ClientQuestFile.INSTANCE.get(card.id) instanceof Quest quest) {
            TeamData team = ClientQuestFile.INSTANCE.selfTeamData;
            UUID self = mc.f_91074_.m_20148_();
            boolean manual = false;
            for (Reward reward : quest.getRewards()) {
                if (team.getClaimType(self, reward) != RewardClaimType.CAN_CLAIM) continue;
                // Rewards excluded from claim-all are never sent from here. The book is opened
                // instead, so the player can claim them there.
                if (reward.getExcludeFromClaimAll()) {
                    manual = true;
                    continue;
                }
                new ClaimRewardMessage(reward.id, true).sendToServer();
            }
            if (manual) {
                // With a manual reward left, the card closes without being marked as claimed and
                // without the claim sound.
                open(mc, card);
                return;
            }
            card.reward = false;
            card.claimed = true;
        } else {
            return;
        }
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12019_, 1.0f, 0.50f));
        // A claimed card leaves soon after the claim instead of sitting out its full hold.
        card.hold = Math.min(card.hold, Math.max(0, card.age - IN_MS) + AFTER_CLAIM_MS);
    }

    /** An open quest book refreshes its panels to show the completion. */
    private static void refreshBook() {
        QuestScreen screen = ClientUtils.getCurrentGuiAs(QuestScreen.class);
        if (screen != null) {
            screen.refreshQuestPanel();
            screen.refreshChapterPanel();
            screen.refreshViewQuestPanel();
        }
    }

    // --- Drawing ---

    /** Width of the key badges a card shows; unbound keys take no room. */
    private static int keysWidth(net.minecraft.client.gui.Font font, Card card) {
        int width = 0;
        if (card.kind != Kind.NUDGE) width += keyWidth(font, KeyBindings.QUEST_OPEN_KEY);
        if (card.reward) width += keyWidth(font, KeyBindings.QUEST_CLAIM_KEY);
        return width;
    }

    private static int keyWidth(net.minecraft.client.gui.Font font, KeyMapping key) {
        if (key.m_90862_()) {
            return 0;
        }
        // Each badge is its text width plus 4 px of padding plus the gap. This matches what key()
        // draws and steps over.
        return font.m_92852_(key.m_90863_()) + 4 + KEY_GAP; // badge + gap to the next one
    }

    /** Footer width: the reward note on the left, the unlock count on the right. */
    private static int footerWidth(net.minecraft.client.gui.Font font, Card card) {
        int width = 0;
        if (card.reward || card.claimed) width += 7 + font.m_92852_(rewardText(card)); // diamond + gap
        if (card.fresh > 0) {
            width += 8 + font.m_92852_(freshText(card));
        }
        // The 7 taken off drops the trailing gap counted in the reward part. With only an unlock
        // count, it trims that much from the count's 8 px lead.
        return width - 7;
    }

    private static Component rewardText(Card card) {
        return Component.m_237115_(card.claimed ? "linggango_tweaks.quest_notice.claimed"
                : "linggango_tweaks.quest_notice.reward_ready");
    }

    private static Component freshText(Card card) {
        return Component.m_237110_("linggango_tweaks.quest_notice.fresh", card.fresh);
    }

    /** Slides the panel in from the right margin, holds, slides back out — or fades when motion is
     * off. The hold bar drains beneath. */
    private static void draw(GuiGraphics g, net.minecraft.client.gui.Font font, Card card,
            int screenW, int screenH) {
        int w = card.width, h = card.height;
        // Cards sit just above the vertical middle of the screen, flush to the right margin.
        int x = screenW - MARGIN - w, y = screenH / 2 - MARGIN;

        float alpha = 1f;
        int shift = 0;
        long a = card.age;
        float in = Gfx.clamp01(a / (float) IN_MS);
        float out = Gfx.clamp01((a - IN_MS - card.hold) / (float) OUT_MS);
        if (Coffee.motion()) {
            // The shift moves the panel fully off the right edge at 0 or 1: width + margin + 4 px
            // of shadow. easeOutBack overshoots slightly, so the slide bounces a little past its
            // resting place.
            float reveal = out > 0 ? Gfx.easeInCubic(out) : 1.0f - Gfx.easeOutBack(in);
            shift = Math.round(reveal * (w + MARGIN + 4));
        } else {
            alpha = out > 0 ? 1.0f - out : in; // entry/exit fade instead of slide
        }
        // A fully transparent frame is skipped. The pose push below is then never opened, so
        // nothing needs popping.
        if (alpha <= 0.01f) return;
        boolean faded = alpha < 0.999f;
        if (faded) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1, 1, 1, alpha);
        }

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(shift, 0, 0);

        panel(g, x, y, w, h, card.gold);
        if (card.kind == Kind.NUDGE) {
            // One slim strip: icon, title and the claim key.
            card.icon.draw(g, x + 4, y + 3, 16, 16);
            g.m_280614_(font, card.title, x + 24, y + 7,
                    card.claimed ? 0x9BE07C : 0xB39482, true);
            drawKeys(g, font, card, x + w - 9, y + 6);
        } else {
            well(g, x + 7, y + 7, 18, 18); // the icon in its socket
            card.icon.draw(g, x + 8, y + 8, 16, 16);
            g.m_280614_(font, card.label, x + TEXT_X, y + 6, 0xF1BA75, true);
            drawKeys(g, font, card, x + w - 9, y + 5);
            g.m_280614_(font, card.title, x + TEXT_X, y + 17, 0xF2E6D2, true);
            if (card.footer()) footer(g, font, card, x, y);
        }
        // The hold bar drains through the hold.
        if (card.kind != Kind.NUDGE) {
            // The bar is full during entry and empty through the exit, since clamp01 bounds the
            // fraction of the hold elapsed.
            float remaining = 1.0f - Gfx.clamp01((a - IN_MS) / (float) card.hold);
            int range = w - 6;
            g.m_280509_(x + 3, y + h - 3, x + 3 + range, y + h - 2, Coffee.opaque(0x2A0C12));
            g.m_280509_(x + 3, y + h - 3, x + 3 + Math.round(range * remaining), y + h - 2,
                    Coffee.opaque(card.gold ? 0xF1BA75 : 0xC9973F));
        }

        g.m_280168_().m_85849_();
        // The shader colour is reset so later HUD drawing is not left translucent.
        if (faded) {
            g.m_280262_();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    private static void footer(GuiGraphics g, net.minecraft.client.gui.Font font, Card card, int x, int y) {
        // The footer line starts just above where a SHORT card would end, inside the extra height
        // of a TALL card.
        int lineY = y + SHORT - 1;
        int notice = x + 8;

        if (card.reward || card.claimed) {
            Coffee.diamond(g, notice + 2, lineY + 3, card.claimed ? 0x9BE07C : 0xC9973F, 1.0f);
            int textX = notice + 7;
            int textColor = card.claimed ? 0x9BE07C : 0xB39482;
            g.m_280614_(font, rewardText(card), textX, lineY, textColor, true);
        }

        // Right: the count of quests this completion unlocked.
        int rightEdge = x + card.width - 8;
        if (card.fresh > 0) {
            Component freshText = freshText(card);
            g.m_280614_(font, freshText, rightEdge - font.m_92852_(freshText), lineY, 0x9BE07C, true);
        }
    }

    private static void drawKeys(GuiGraphics g, net.minecraft.client.gui.Font font, Card card, int rightX, int ty) {
        // Claim key rightmost while a reward waits, then the open key; a NUDGE has no open key.
        if (card.reward && !card.claimed) rightX = key(g, font, KeyBindings.QUEST_CLAIM_KEY, rightX, ty);
        if (card.kind != Kind.NUDGE)
            key(g, font, KeyBindings.QUEST_OPEN_KEY, rightX, ty);
    }

    /** One key badge laid out right-to-left from rightX; an unbound key draws nothing. */
    private static int key(GuiGraphics g, net.minecraft.client.gui.Font font, KeyMapping key, int rightX, int ty) {
        if (key.m_90862_()) return rightX;
        Component name = key.m_90863_();
        int width = font.m_92852_(name) + 4;
        int left = rightX - width;
        Coffee.box(g, left, ty, width, 11, 0x2C0B15, 0x2A0C12, 0x7A3E38);
        g.m_280614_(font, name, left + 2, ty + 2, 0xB39482, false);
        return left - KEY_GAP;
    }

    /**
     * The card panel: a hard offset shadow, the rounded face, a framed inset (gold for gold cards,
     * with an extra outline), and two rivets in the top corners.
     */
    private static void panel(GuiGraphics g, int x, int y, int w, int h, boolean gold) {
        // A 2 px shadow offset by 3, drawn along the bottom and right edges only.
        g.m_280509_(x + 3, y + h, x + w + 2, y + h + 2, SHADOW);
        g.m_280509_(x + w, y + 3, x + w + 2, y + h, SHADOW);
        Coffee.rounded(g, x, y, w, h, Coffee.opaque(0x12040A));
        Coffee.box(g, x + 1, y + 1, w - 2, h - 2, 0x4C2125,
                gold ? 0xC9973F : 0x7A3E38, 0x2A0C12);
        if (gold) Coffee.outline(g, x + 2, y + 2, w - 4, h - 4, Gfx.argb(0.35f, 0xF1BA75));
        Coffee.rivet(g, x + 3, y + 3);
        Coffee.rivet(g, x + w - 6, y + 3);
    }

    /** The socket behind the card's icon. */
    private static void well(GuiGraphics g, int x, int y, int w, int h) {
        Coffee.box(g, x - 1, y - 1, w + 2, h + 2, 0x1A030D, 0x2A0C12, 0x7A3E38);
        g.m_280024_(x, y, x + w, y + h, Coffee.opaque(0x2C0B15), Coffee.opaque(0x250510));
    }
}
