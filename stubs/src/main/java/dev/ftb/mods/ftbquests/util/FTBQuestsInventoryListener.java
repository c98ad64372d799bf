// Stand-in for FTB Quests' FTBQuestsInventoryListener: only what this project calls.
package dev.ftb.mods.ftbquests.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * slotChanged does nothing here; FTB Quests re-checks item tasks there.
 */
public class FTBQuestsInventoryListener {
    public final ServerPlayer player;

    public FTBQuestsInventoryListener(ServerPlayer player) {
        this.player = player;
    }

    /** slotChanged */
    public void m_7934_(AbstractContainerMenu menu, int slot, ItemStack stack) {
    }
}
