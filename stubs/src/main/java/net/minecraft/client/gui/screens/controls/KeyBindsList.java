// Stand-in for net.minecraft.client.gui.screens.controls.KeyBindsList: only what this project calls.
package net.minecraft.client.gui.screens.controls;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class KeyBindsList extends ContainerObjectSelectionList<KeyBindsList.Entry> {
    public KeyBindsList(KeyBindsScreen screen, Minecraft minecraft) {
        super(minecraft, screen.f_96543_ + 45, screen.f_96544_, 20, screen.f_96544_ - 32, 20);
    }

    /** updateSize */
    public void m_93437_(int width, int height, int top, int bottom) {
        // Only the width is stored, and height, top and bottom are ignored, whereas the game's
        // list also updates its vertical bounds.
        this.f_93388_ = width;
    }

    /** resetMappingAndUpdateButtons */
    public void m_269130_() {
    }

    public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        /**
         * Draws nothing, and the entries return no children, while the game's entries draw and
         * hold their edit and reset buttons.
         */
        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of();
        }
    }

    public class CategoryEntry extends Entry {
        final Component name;

        public CategoryEntry(Component name) {
            this.name = name;
        }
    }

    public class KeyEntry extends Entry {
        private final KeyMapping key;
        private final Component name;

        KeyEntry(KeyMapping key, Component name) {
            this.key = key;
            this.name = name;
        }
    }
}
