package com.wellevo.linggango.linggango_tweaks.macabre;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Asks before Crystalized Blood takes the player into the Pit: entering stores the inventory in the
 * Pit vault, so the trip is confirmed first. Confirming runs the teleport request once and closes the
 * screen; cancelling (or Escape) only closes it.
 */
@OnlyIn(Dist.CLIENT)
public class MacabreConfirmationScreen extends Screen {
    private static final int BUTTON_W = 120;
    private static final int BUTTON_H = 20;
    private static final int GAP = 8;

    private final Runnable onConfirm;
    private boolean confirmed;

    public MacabreConfirmationScreen(Runnable onConfirm) {
        super(Component.m_237115_("linggango_tweaks.macabre.confirm.title"));
        this.onConfirm = onConfirm;
    }

    @Override
    protected void m_7856_() {
        // Both buttons sit 10 px below centre and are centred as a pair. On a 320-wide screen the
        // left starts at 160 - 120 - 4 = 36 and the right at 36 + 120 + 8 = 164.
        int y = this.f_96544_ / 2 + 10;
        int left = this.f_96543_ / 2 - BUTTON_W - GAP / 2;
        m_142416_(Button.m_253074_(Component.m_237115_("linggango_tweaks.macabre.confirm.enter"), b -> confirm())
                .m_252987_(left, y, BUTTON_W, BUTTON_H).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .m_252987_(left + BUTTON_W + GAP, y, BUTTON_W, BUTTON_H).m_253136_());
    }

    /** Sends the request at most once, then closes. */
    void confirm() {
        // The flag stops a second press, made before the close takes effect, from sending a second
        // teleport request.
        if (!confirmed) {
            confirmed = true;
            onConfirm.run();
        }
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 30, 0xFFFFFF);
        g.m_280653_(this.f_96547_, Component.m_237115_("linggango_tweaks.macabre.confirm.warning"),
                this.f_96543_ / 2, this.f_96544_ / 2 - 15, 0xA0A0A0);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
