// Stand-in for net.minecraft.network.chat.ClickEvent: only what this project calls.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action m_130622_() {
        return action;
    }

    /** getValue */
    public String m_130623_() {
        return value;
    }

    public enum Action {
        /**
         * Minecraft also has SUGGEST_COMMAND, CHANGE_PAGE and COPY_TO_CLIPBOARD.
         */
        OPEN_URL, OPEN_FILE, RUN_COMMAND
    }
}
