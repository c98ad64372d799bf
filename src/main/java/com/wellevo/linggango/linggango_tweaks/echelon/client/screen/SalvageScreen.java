/*
 * Salvaging station screen: a salvage button at (79, 47) sends a SALVAGE action, an icon chip asks
 * the server to open the salvage-upgrade screen, and an info button sits below the chip. Each tick
 * the salvage button is disabled while the menu is not ready. Each frame draws a centered header
 * for the menu's salvage level, the odds summary when showOddsPanel is set, and hover tooltips for
 * all three controls.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client.screen;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonNetwork;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Salvaging station GUI. */
public class SalvageScreen extends OddsScreen<SalvageMenu> {
    private static final ResourceLocation TEX = Echelon.id("textures/gui/salvaging_screen.png");
    private static final ResourceLocation UPGRADE_ICON = Echelon.id("textures/gui/salvage_upgrade_icon2.png");
    private ActionButton salvageButton;
    private IconChip upgradeChip;
    private InfoButton infoButton;

    public SalvageScreen(SalvageMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, TEX);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Salvage trigger, an icon chip that opens the upgrade screen, and the odds (i) below it.
        salvageButton = new ActionButton(f_97735_ + 79, f_97736_ + 47,
                () -> EchelonNetwork.CHANNEL.sendToServer(
                        new EchelonNetwork.Action(EchelonNetwork.ActionType.SALVAGE)));
        m_142416_(salvageButton);

        // The chip is 33×23, matching its tooltip area, and sits 12 px in from the right edge of
        // f_97726_.
        int chipX = f_97735_ + f_97726_ - 33 - 12;
        int chipY = f_97736_ + 9;
        upgradeChip = new IconChip(chipX, chipY, UPGRADE_ICON,
                () -> EchelonNetwork.CHANNEL.sendToServer(
                        new EchelonNetwork.OpenScreen(EchelonNetwork.Screen.SALVAGE_UPGRADE)));
        m_142416_(upgradeChip);

        // The info button goes 14 px below the chip's bottom edge.
        infoButton = new InfoButton(chipX + 9, chipY + 23 + 14);
        m_142416_(infoButton);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The salvage button's disabled state follows isSalvageReady each time this runs.
        if (salvageButton != null) salvageButton.setDisabled(!f_97732_.isSalvageReady());
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partial, int mouseX, int mouseY) {
        gg.m_280218_(texture, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        // The odds panel background is drawn here so that the summary text in the render method
        // lands on top of it.
        renderOddsPanelBackground(gg);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partial) {
        m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partial);

        Component header = tierLabel(f_97732_.getSalvageLevel(), true);
        // The header is centered horizontally on f_97726_ at a 32 px offset from f_97736_.
        gg.m_280614_(f_96547_, header, f_97735_ + (f_97726_ - f_96547_.m_92852_(header)) / 2,
                f_97736_ + 32, labelColor(), false);

        if (showOddsPanel) {
            drawOddsSummary(gg, f_97735_ + oddsPanelX(), f_97736_, f_97732_.getSalvageLevel());
        }

        m_280072_(gg, mouseX, mouseY);
        renderOddsRowTooltip(gg, mouseX, mouseY);

        // The salvage tooltip shows only while salvage is ready, but the chip and info tooltips
        // always show on hover.
        if (f_97732_.isSalvageReady()) tooltipAt(gg, 79, 47, 18, 18, mouseX, mouseY,
                Component.m_237115_("screen.tiered.salvage_action"));
        // tooltipAt takes offsets relative to f_97735_/f_97736_, so the widgets' absolute
        // positions are converted back to those offsets.
        tooltipAt(gg, upgradeChip.m_252754_() - f_97735_, upgradeChip.m_252907_() - f_97736_,
                33, 23, mouseX, mouseY,
                Component.m_237115_("screen.tiered.salvage_upgrades"));
        tooltipAt(gg, infoButton.m_252754_() - f_97735_, infoButton.m_252907_() - f_97736_, 18, 18,
                mouseX, mouseY, Component.m_237113_("Odds"));
    }
}
