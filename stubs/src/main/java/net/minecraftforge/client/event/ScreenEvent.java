// Stand-in for Forge's ScreenEvent: only what this project calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    public static class BackgroundRendered extends ScreenEvent {
        private final net.minecraft.client.gui.GuiGraphics guiGraphics;

        public BackgroundRendered(Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
    }
    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }
    public static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /**
         * Forge's addListener passes the widget on so that it joins the screen; here it only goes
         * into this list, which nothing in this class hands to the screen.
         */
        private final java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> added = new java.util.ArrayList<>();

        /** Adds a widget to the screen being set up. */
        public void addListener(net.minecraft.client.gui.components.events.GuiEventListener listener) {
            added.add(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
    public static class KeyPressed extends ScreenEvent {
        private final int keyCode;
        private final int scanCode;
        private final int modifiers;
    
        protected KeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
            super(screen);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
            this.modifiers = modifiers;
        }
    
        public int getKeyCode() { return keyCode; }
    
        public int getScanCode() { return scanCode; }
    
        public int getModifiers() { return modifiers; }
    
        @Cancelable
        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode, int scanCode, int modifiers) {
                super(screen, keyCode, scanCode, modifiers);
            }
        }
    }
    public static class MouseButtonReleased extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final int button;
    
        protected MouseButtonReleased(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }
    
        public double getMouseX() { return mouseX; }
    
        public double getMouseY() { return mouseY; }
    
        public int getButton() { return button; }
    
        @Cancelable
        public static class Pre extends MouseButtonReleased {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }
    public static class MouseDragged extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
    
        /**
         * Forge keeps mouseButton, dragX and dragY and exposes them; this constructor drops all
         * three, so handlers see only the position.
         */
        protected MouseDragged(Screen screen, double mouseX, double mouseY, int mouseButton, double dragX, double dragY) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }
    
        public double getMouseX() { return mouseX; }
    
        public double getMouseY() { return mouseY; }
    
        @Cancelable
        public static class Pre extends MouseDragged {
            public Pre(Screen screen, double mouseX, double mouseY, int mouseButton, double dragX, double dragY) {
                super(screen, mouseX, mouseY, mouseButton, dragX, dragY);
            }
        }
    }
    public static class RenderInventoryMobEffects extends ScreenEvent {
        private final int availableSpace;
        private boolean compact;
        private int horizontalOffset;
    
        public RenderInventoryMobEffects(Screen screen, int availableSpace, boolean compact, int horizontalOffset) {
            super(screen);
            this.availableSpace = availableSpace;
            this.compact = compact;
            this.horizontalOffset = horizontalOffset;
        }
    
        public int getAvailableSpace() { return availableSpace; }
    
        public int getHorizontalOffset() { return horizontalOffset; }
    
        public void addHorizontalOffset(int offset) { horizontalOffset += offset; }
    
        public void setCompact(boolean compact) { this.compact = compact; }
    }
    public static class Render extends ScreenEvent {
        private final net.minecraft.client.gui.GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;
    
        protected Render(Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }
    
        public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
    
        public int getMouseX() { return mouseX; }
    
        public int getMouseY() { return mouseY; }
    
        public float getPartialTick() { return partialTick; }
    
        public static class Pre extends Render {
            public Pre(Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    
        public static class Background extends Render {
            public Background(Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }
    public static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final int button;
    
        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }
    
        public double getMouseX() { return mouseX; }
    
        public double getMouseY() { return mouseY; }
    
        public int getButton() { return button; }
    
        @Cancelable
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class MouseScrolled extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final double scrollDelta;

        public MouseScrolled(Screen screen, double mouseX, double mouseY, double scrollDelta) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.scrollDelta = scrollDelta;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }

        @Cancelable
        public static class Pre extends MouseScrolled {
            public Pre(Screen screen, double mouseX, double mouseY, double scrollDelta) {
                super(screen, mouseX, mouseY, scrollDelta);
            }
        }
    }
}
