/*
 * Builds the options page for the quest notifier cards and saves it when the page is left.
 * buildRows lays out three headed sections: four card toggles, a sound toggle and a minute slider.
 * Each row is bound directly to a DisplayClientConfig value. The final override writes that spec
 * to disk before handing control back to the screen this page was opened from.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.NonNull;

/**
 * The options screen for the quest notifier cards.
 */
@OnlyIn(Dist.CLIENT)
public class QuestOptionsScreen extends OptionListScreen {

    private static final Component SUBTITLE = Component.m_237113_(
            "The small cards at the right edge of the screen when quests move along.");

    /**
     * The parent screen, restored after the config is saved so that backing out lands where the
     * user came from.
     */
    private final Screen lastScreen;

    public QuestOptionsScreen(Screen lastScreen) {
        super(Component.m_237113_("Quests"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected @NonNull Component subtitle() {
        return SUBTITLE;
    }

    @Override
    protected void buildRows() {
        header("Cards");
        toggle("Quest completed", DisplayClientConfig.QUEST_NOTICE_COMPLETED,
                "Shows a card with the quest's name when you or a teammate finish it. "
                        + "Cards wait while a menu is open and come one at a time.");
        toggle("Reward ready to claim", DisplayClientConfig.QUEST_NOTICE_REWARD,
                "Says on the card when the quest has loot waiting for you in the quest book. "
                        + "Rewards that claim themselves are left out.");
        toggle("New quests unlocked", DisplayClientConfig.QUEST_NOTICE_UNLOCKED,
                "Says on the card how many new quests the one you finished opened up.");
        toggle("Chapter completed", DisplayClientConfig.QUEST_NOTICE_CHAPTER,
                "Shows a gold card when you finish a whole chapter.");

        header("Sound");
        toggle("Soft chime", DisplayClientConfig.QUEST_NOTICE_SOUND,
                "Plays a quiet chime with a card, at most once every ten seconds however many "
                        + "come in. Gold cards always chime, a teammate's quests never do.");

        header("Reminder");
        // The range is 0 to 30 minutes, and 0 disables the reminder. For example, 0 is labelled
        // "Off" and 15 is labelled "every 15 min".
        slider("Unclaimed reward reminder", DisplayClientConfig.QUEST_NOTICE_NUDGE_MINUTES,
                0, 30,
                "Every so often, a silent card tells you how many rewards you still have not "
                        + "claimed. Claiming anything starts the wait over.",
                value -> value == 0 ? "Off" : "every " + value + " min");
    }

    @Override
    public void m_7379_() {
        // Saving comes before the screen switch so that whatever was changed on this page is
        // written to the DisplayClientConfig file before the parent screen appears.
        DisplayClientConfig.SPEC.save();
        assert f_96541_ != null;
        f_96541_.m_91152_(lastScreen);
    }
}
