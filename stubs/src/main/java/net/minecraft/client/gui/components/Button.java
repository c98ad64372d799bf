// Stand-in for net.minecraft.client.gui.components.Button: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractButton {
    protected static final CreateNarration f_252438_ = Supplier::get;

    private final OnPress onPress;

    /**
     * The narration argument is ignored here.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        MutableComponent m_253229_(Supplier<MutableComponent> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder m_257505_(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button m_253136_() {
            // Always uses the default narration, since this builder has no way to set another,
            // unlike Minecraft's.
            Button button = new Button(x, y, width, height, message, onPress, f_252438_);
            button.m_257544_(tooltip);
            return button;
        }
    }
}
