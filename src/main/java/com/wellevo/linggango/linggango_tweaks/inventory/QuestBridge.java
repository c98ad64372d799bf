package com.wellevo.linggango.linggango_tweaks.inventory;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.util.FTBQuestsInventoryListener;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Extra slots are not player-container slots, so FTB Quests does not see changes to them. On an
 * extra change this notifies {@link FTBQuestsInventoryListener} as if the stack had changed in the
 * hotbar menu slot.
 */
public final class QuestBridge {

    /**
     * Read once at class load; notifyQuests is only reached when FTB Quests is present, so its
     * classes are not touched otherwise.
     */
    private static final boolean LOADED = ModList.get().isLoaded("ftbquests");

    /**
     * Menu slot 36 is the first hotbar slot in the player's inventory menu, a slot FTB Quests
     * watches.
     */
    private static final int HOTBAR_MENU_SLOT = 36;

    private QuestBridge() {
    }

    /** Notifies FTB Quests that an extra slot holds {@code stack}. Server-side. */
    public static void extraChanged(ServerPlayer player, ItemStack stack) {
        // Empty stacks are skipped: an emptied slot has nothing for a quest to count.
        if (LOADED && !stack.m_41619_()) {
            notifyQuests(player, stack);
        }
    }

    private static void notifyQuests(ServerPlayer player, ItemStack stack) {
        // No quest file loaded yet, so there is nothing to notify.
        if (ServerQuestFile.INSTANCE == null) {
            return;
        }
        new FTBQuestsInventoryListener(player)
                .m_7934_(player.f_36095_, HOTBAR_MENU_SLOT, stack);
    }
}
