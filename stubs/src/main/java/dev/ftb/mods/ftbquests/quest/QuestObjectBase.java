// Stand-in for FTB dev.ftb.mods.ftbquests.quest.QuestObjectBase: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;
import dev.ftb.mods.ftblibrary.icon.Icon;

public abstract class QuestObjectBase {
    public final long id;

    protected QuestObjectBase(long id) {
        this.id = id;
    }

    /**
     * Always empty text here, unlike FTB Quests.
     */
    public Component getTitle() {
        return Component.m_237113_("");
    }

    public Icon getIcon() {
        return Icon.empty();
    }
}
