/*
 * Shows one button per ModConfig of a mod, stacked around the vertical center, each opening
 * ConfigEditScreen.root for that config with this screen as parent. Configs that
 * ConfigScreens.editable rejects get their button's f_93623_ set to false and a tooltip from
 * lockedReason. The bottom button and escape both return to the parent screen.
 */
package com.wellevo.linggango.linggango_tweaks.client.config;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Lists a mod's configs, one button each, and opens the editor for the chosen one.
 */
@OnlyIn(Dist.CLIENT)
public class ConfigPickerScreen extends Screen {
    private final Screen parent;
    private final String modName;
    private final List<ModConfig> configs;

    ConfigPickerScreen(Screen parent, String modName, List<ModConfig> configs) {
        super(Component.m_237113_(modName));
        this.parent = parent;
        this.modName = modName;
        this.configs = configs;
    }

    @Override
    protected void m_7856_() {
        // Centers the stack: with 3 configs and height 240, y starts at 120 - 36 - 10 = 74 and
        // steps by 24.
        int y = f_96544_ / 2 - configs.size() * 12 - 10;
        for (ModConfig config : configs) {
            // Distinguish several files of the same type by file name.
            Component label = configs.stream().filter(c -> c.getType() == config.getType()).count() > 1
                    ? ConfigScreens.typeName(config).m_6881_().m_130946_(" - " + config.getFileName())
                    : ConfigScreens.typeName(config);
            Button button = Button.m_253074_(label, b -> f_96541_.m_91152_(ConfigEditScreen.root(this, modName, config)))
                    .m_252987_(f_96543_ / 2 - 110, y, 220, 20).m_253136_();
            if (!ConfigScreens.editable(config)) {
                button.f_93623_ = false;
                button.m_257544_(Tooltip.m_257550_(ConfigScreens.lockedReason(config)));
            }
            m_142416_(button);
            y += 24;
        }
        // Routed through m_7379_, which shows the parent screen.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 28, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
