/*
 * Shows the salvage upgrade menu and turns clicks into server requests: the upgrade button sends a
 * salvage-upgrade action, and the salvage icon chip asks the server to open the salvage screen.
 * Each tick the upgrade button is disabled unless the menu reports the upgrade ready. Each frame
 * draws the current salvage level as a centered header, an optional odds preview for the next
 * level, and hover tooltips for the cost, the chip and the info button.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client.screen;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonNetwork;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageUpgradeMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Salvage upgrade GUI: pay the next tier's material to raise the salvage level. */
public class SalvageUpgradeScreen extends OddsScreen<SalvageUpgradeMenu> {
    private static final ResourceLocation TEX = Echelon.id("textures/gui/salvage_upgrading_screen.png");
    private static final ResourceLocation SALVAGE_ICON = Echelon.id("textures/gui/salvage_icon.png");
    private ActionButton upgradeButton;
    private IconChip backChip;
    private InfoButton infoButton;

    public SalvageUpgradeScreen(SalvageUpgradeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, TEX);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button sits at offset (79, 47) from the panel corner, and the cost tooltip below
        // uses an 18x18 box at the same offset, so the two must be moved together.
        upgradeButton = new ActionButton(f_97735_ + 79, f_97736_ + 47,
                () -> EchelonNetwork.CHANNEL.sendToServer(
                        new EchelonNetwork.Action(EchelonNetwork.ActionType.SALVAGE_UPGRADE)));
        m_142416_(upgradeButton);

        // Right-aligns the chip 12 pixels inside the panel's right edge, and the info button is
        // then placed relative to the chip.
        int chipX = f_97735_ + f_97726_ - CHIP_W - 12;
        int chipY = f_97736_ + 9;
        backChip = new IconChip(chipX, chipY, SALVAGE_ICON,
                () -> EchelonNetwork.CHANNEL.sendToServer(
                        new EchelonNetwork.OpenScreen(EchelonNetwork.Screen.SALVAGE)));
        m_142416_(backChip);

        infoButton = new InfoButton(chipX + 9, chipY + CHIP_H + 14);
        m_142416_(infoButton);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Guarded because the button only exists once the widgets have been built.
        if (upgradeButton != null) upgradeButton.setDisabled(!f_97732_.isUpgradeReady());
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partial, int mouseX, int mouseY) {
        gg.m_280218_(texture, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        renderOddsPanelBackground(gg);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partial) {
        m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partial);

        int level = f_97732_.getSalvageLevel();
        Component header = tierLabel(level, true);
        gg.m_280614_(f_96547_, header, f_97735_ + (f_97726_ - f_96547_.m_92852_(header)) / 2,
                f_97736_ + 32, labelColor(), false);

        // The panel previews the odds the next level would give.
        if (showOddsPanel) {
            // The preview level is capped, so at MAX_LEVEL the panel shows MAX_LEVEL's odds again
            // instead of a level past the cap.
            drawOddsSummary(gg, f_97735_ + oddsPanelX(), f_97736_, Math.min(SalvageMenu.MAX_LEVEL, level + 1));
        }

        m_280072_(gg, mouseX, mouseY);
        renderOddsRowTooltip(gg, mouseX, mouseY);

        // At the max level there is no next tier to pay for, so no cost tooltip is shown;
        // costCount and costItem are only asked about levels below the cap.
        if (level < SalvageMenu.MAX_LEVEL) {
            // The text is the count, then "x ", then the cost item's display name, for example "4x
            // " followed by the item name.
            Component cost = Component.m_237113_(SalvageUpgradeMenu.costCount(level) + "x ")
                    .m_7220_(SalvageUpgradeMenu.costItem(level).m_7626_(SalvageUpgradeMenu.costItem(level).m_7968_()));
            tooltipAt(gg, 79, 47, 18, 18, mouseX, mouseY, cost);
        }
        // The widgets hold screen positions, and these are turned back into offsets from the panel
        // corner because tooltipAt takes offsets, as with the fixed (79, 47) above.
        tooltipAt(gg, backChip.m_252754_() - f_97735_, backChip.m_252907_() - f_97736_,
                CHIP_W, CHIP_H, mouseX, mouseY, Component.m_237115_("screen.tiered.salvaging_screen"));
        tooltipAt(gg, infoButton.m_252754_() - f_97735_, infoButton.m_252907_() - f_97736_, INFO_SIZE, INFO_SIZE,
                mouseX, mouseY, Component.m_237113_("Odds"));
    }
}
