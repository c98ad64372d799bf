package com.wellevo.linggango.linggango_tweaks.echelon.menu;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;

/**
 * Resolves a {@link ContainerLevelAccess} (and thus the block position) for the player's
 * currently-open menu.
 *
 * <p>Anvil-style menus, the Reforging Table, Salvage Table and Salvage Upgrade Table menus
 * expose their own access. For any other menu, an access at the player's current level and
 * position is returned.</p>
 */
public final class AnvilAccess {

    private AnvilAccess() {}

    public static ContainerLevelAccess of(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;

        // Anvil-style menus are checked first, so any subclass of them uses the combiner's own
        // access.
        if (menu instanceof ItemCombinerMenu combinerMenu) return combinerMenu.f_39770_;

        if (menu instanceof ReforgeMenu reforgeMenu) return reforgeMenu.getAccess();

        if (menu instanceof SalvageMenu salvageMenu) return salvageMenu.getAccess();

        if (menu instanceof SalvageUpgradeMenu upgradeMenu) return upgradeMenu.getAccess();

        // Other menus get an access at the player's current level and block position.
        return ContainerLevelAccess.m_39289_(player.m_9236_(), player.m_20183_());
    }

    /**
     * Returns the block position the access represents, or the player's current position
     * if the access yields no position.
     */
    public static BlockPos pos(ContainerLevelAccess access, ServerPlayer fallback) {
        AtomicReference<BlockPos> ref = new AtomicReference<>();
        // The position is captured only if the access runs the callback; otherwise the reference
        // stays null and the fallback position is used.
        access.m_39292_((level, pos) -> ref.set(pos));
        BlockPos pos = ref.get();
        return pos != null ? pos : fallback.m_20183_();
    }

    /**
     * Returns false if the access yields no position, if the block there is not the
     * reforging table, or if the player is out of range of it.
     */
    public static boolean stillValid(ContainerLevelAccess access, Player player) {
        return access.m_39299_((level, pos) -> {
            // Any block other than the reforging table fails, so this check fits only that table's
            // menu.
            if (!level.m_8055_(pos).m_60713_(EchelonRegistry.REFORGING_TABLE.get())) return false;
            // 64.0 is a squared distance: the player must be within 8 blocks of the block's
            // centre.
            return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5) <= 64.0;
        }, false);
    }
}
