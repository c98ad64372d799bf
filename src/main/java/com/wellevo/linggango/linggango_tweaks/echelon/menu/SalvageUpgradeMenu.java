/*
 * Lets a player spend reforge material to raise their persisted salvage level by one. Any change
 * to the single input slot recomputes a ready flag, which is synced to the screen along with the
 * current level through two data slots. costItem and costCount set the price of the next step.
 * doUpgrade rereads the level from player data, rechecks readiness, takes the cost, stores the new
 * level and pushes the new state to the client.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.menu;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The salvage upgrade panel: paying the material of the next tier raises the player's salvage
 * level by one. Slot 0 takes the material; 1..27 the main inventory and 28..36 the hotbar.
 */
public class SalvageUpgradeMenu extends AbstractContainerMenu {

    private final Container inputs = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            SalvageUpgradeMenu.this.m_6199_(this);
        }
    };
    private final ContainerLevelAccess access;
    private final Player player;
    private final DataSlot ready = DataSlot.m_39401_();
    private final DataSlot level = DataSlot.m_39401_();

    public SalvageUpgradeMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        // Client-side path: the block position written by the server is read back from the buffer
        // and bound to the client player's level.
        this(id, playerInventory, ContainerLevelAccess.m_39289_(playerInventory.f_35978_.m_9236_(), buf.m_130135_()));
    }

    public SalvageUpgradeMenu(int id, Inventory playerInventory, ContainerLevelAccess access) {
        super(EchelonRegistry.SALVAGE_UPGRADE_MENU.get(), id);
        this.access = access;
        this.player = playerInventory.f_35978_;
        m_38895_(ready);
        m_38895_(level);
        level.m_6422_(SalvageMenu.getSalvageLevel(player));

        // Slot 0 accepts any item; whether it is the right material in enough count is judged only
        // by computeReady.
        m_38897_(new Slot(inputs, 0, 45, 47));
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    public ContainerLevelAccess getAccess() {
        return access;
    }

    public boolean isUpgradeReady() {
        return ready.m_6501_() == 1;
    }

    public int getSalvageLevel() {
        return level.m_6501_();
    }

    /** The material the step from {@code level} to the next costs: the next tier's, painite past mythic. */
    public static Item costItem(int level) {
        // Worked: level 0 costs limestone (tier 1), level 3 costs charoite (tier 4), and level 7
        // would ask for tier 8, which is clamped to painite.
        int tier = Math.max(1, Math.min(6, level + 1));
        return SalvageMenu.TIER_MATERIALS.get(tier - 1).get();
    }

    /** 4 for the steps up to mythic, 2 more per step past it. */
    public static int costCount(int level) {
        // Worked: levels 0 to 5 cost 4, level 6 costs 4 + 2·1 = 6, and level 9 costs 4 + 2·4 = 12.
        return level < 6 ? 4 : 4 + 2 * (level - 5);
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        ready.m_6422_(computeReady() ? 1 : 0);
    }

    private boolean computeReady() {
        int current = getSalvageLevel();
        if (current >= SalvageMenu.MAX_LEVEL) return false;
        ItemStack paid = inputs.m_8020_(0);
        return !paid.m_41619_() && paid.m_150930_(costItem(current)) && paid.m_41613_() >= costCount(current);
    }

    /** Runs the upgrade, server-side. */
    public void doUpgrade(ServerPlayer player) {
        // The level is reread from player data rather than taken from the synced value, so both
        // the check and the cost use the stored level.
        level.m_6422_(SalvageMenu.getSalvageLevel(player));
        if (!computeReady()) return;
        int current = getSalvageLevel();
        inputs.m_8020_(0).m_41774_(costCount(current));
        // setSalvageLevel clamps and stores the level but refreshes only an open SalvageMenu, so
        // the next line updates this menu's data slot by hand.
        SalvageMenu.setSalvageLevel(player, current + 1);
        level.m_6422_(SalvageMenu.getSalvageLevel(player));
        // Recomputes ready against the new level and the leftover material before the changes are
        // broadcast.
        m_6199_(inputs);
        m_38946_();
        access.m_39292_((lvl, pos) -> lvl.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.8f, 1.2f));
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Server only: any material left in the slot is returned to the player instead of being
        // lost with the menu.
        if (!player.m_9236_().f_46443_) this.m_150411_(player, this.inputs);
    }

    @Override
    public boolean m_6875_(Player player) {
        return AnvilAccess.stillValid(access, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack result = stack.m_41777_();
        if (index == 0) {
            if (!this.m_38903_(stack, 1, 37, true)) return ItemStack.f_41583_;
        } else if (!this.m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // An unchanged count means nothing moved; returning empty ends the shift-click loop.
        if (stack.m_41613_() == result.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return result;
    }
}
