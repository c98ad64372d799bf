// Stand-in for net.minecraft.network.chat.HoverEvent: only what this project calls.
package net.minecraft.network.chat;

public class HoverEvent {
    /**
     * Both arguments are dropped. Minecraft keeps them.
     */
    public <T> HoverEvent(Action<T> action, T value) {
    }

    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>();
    }
}
