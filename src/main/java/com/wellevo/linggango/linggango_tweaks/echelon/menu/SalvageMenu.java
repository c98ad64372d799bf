package com.wellevo.linggango.linggango_tweaks.echelon.menu;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.PlayerData;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.RarityBand;

import java.util.List;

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
import net.minecraftforge.registries.RegistryObject;

/**
 * The salvage panel: a tiered item goes in, and the player's salvage level decides the odds of
 * getting back the reforge material of a lower, the same or a higher tier, or nothing.
 * Slot 0 is the item, slot 1 the result, 2..28 the main inventory and 29..37 the hotbar.
 */
public class SalvageMenu extends AbstractContainerMenu {

    /** The persisted salvage level (0 = locked). */
    public static final String LEVEL_KEY = "EchelonSalvageLevel";
    /** Levels above 6 are "Mythic +n". */
    public static final int MAX_LEVEL = 10;

    /** Tier 1..6 materials, index 0 is tier 1. */
    public static final List<RegistryObject<Item>> TIER_MATERIALS = List.of(
            EchelonRegistry.LIMESTONE_CHUNK, EchelonRegistry.PYRITE_CHUNK, EchelonRegistry.GALENA_CHUNK,
            EchelonRegistry.CHAROITE, EchelonRegistry.CROWN_TOPAZ, EchelonRegistry.PAINITE);

    /** Chances of the four outcomes; they add up to 1. */
    public record SalvageOdds(double none, double lower, double same, double higher) {}

    /**
     * Any change to either slot re-runs the menu's ready check, so the synced flag follows the
     * slot contents.
     */
    private final Container inputs = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            SalvageMenu.this.m_6199_(this);
        }
    };
    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Synced to the screen as numbers: ready is 1 or 0, level is the opener's salvage level.
     */
    private final DataSlot ready = DataSlot.m_39401_();
    private final DataSlot level = DataSlot.m_39401_();

    public SalvageMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        this(id, playerInventory, ContainerLevelAccess.m_39289_(playerInventory.f_35978_.m_9236_(), buf.m_130135_()));
    }

    public SalvageMenu(int id, Inventory playerInventory, ContainerLevelAccess access) {
        super(EchelonRegistry.SALVAGE_MENU.get(), id);
        this.access = access;
        this.player = playerInventory.f_35978_;
        // Both menus add these in the same order, so each synced value lands in the same data slot
        // on both sides.
        m_38895_(ready);
        m_38895_(level);
        level.m_6422_(getSalvageLevel(player));

        // Only items with a tier above 0 can be placed here; untiered items are refused.
        m_38897_(new Slot(inputs, 0, 45, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return tierOf(stack) > 0;
            }
        });
        // Output only: nothing can be placed here, and the result is taken out.
        m_38897_(new Slot(inputs, 1, 115, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9..35 (the main inventory), 18 pixels apart on screen.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Player inventory indices 0..8, the hotbar.
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    public ContainerLevelAccess getAccess() {
        return access;
    }

    public boolean isSalvageReady() {
        return ready.m_6501_() == 1;
    }

    /** The opening player's salvage level, as synced to the screen. */
    public int getSalvageLevel() {
        return level.m_6501_();
    }

    public static int getSalvageLevel(Player player) {
        return PlayerData.persisted(player).m_128451_(LEVEL_KEY);
    }

    /** Clamped to 0..MAX_LEVEL; refreshes an open salvage menu. */
    public static void setSalvageLevel(Player player, int value) {
        // Out-of-range values are clamped, not refused: 12 is stored as 10 and -3 as 0.
        PlayerData.persisted(player).m_128405_(LEVEL_KEY, Math.max(0, Math.min(MAX_LEVEL, value)));
        // Only when the player has a salvage menu open; its synced level and ready flag are
        // refreshed at once.
        if (player.f_36096_ instanceof SalvageMenu menu) {
            menu.level.m_6422_(getSalvageLevel(player));
            menu.m_6199_(menu.inputs);
        }
    }

    /**
     * The odds at a salvage level: locked (0 or less) always fails; each level lowers the fail
     * and lower chances and raises the higher one.
     */
    public static SalvageOdds oddsForLevel(int level) {
        if (level <= 0) return new SalvageOdds(1.0, 0.0, 0.0, 0.0);
        // Levels above MAX_LEVEL get the MAX_LEVEL odds.
        int l = Math.min(level, MAX_LEVEL);
        // Level 1: none 0.35, lower 0.32, higher 0.04, same 0.29. Level 10: none 0, lower 0.05,
        // higher 0.40, same 0.55.
        double none = Math.max(0.0, 0.40 - 0.05 * l);
        double lower = Math.max(0.05, 0.35 - 0.03 * l);
        double higher = Math.min(0.40, 0.04 * l);
        // The other three never total more than 0.71, so same is never below 0.29.
        double same = 1.0 - none - lower - higher;
        return new SalvageOdds(none, lower, same, higher);
    }

    /** The item's tier, 1..6 (apex counts as 6), or 0 for an untiered item. */
    public static int tierOf(ItemStack stack) {
        int band = RarityBand.of(stack);
        // Band -1 gives 0, common (0) gives 1, mythic (5) gives 6, and apex (6) is capped at 6.
        return band < 0 ? 0 : Math.min(6, band + 1);
    }

    /** The tier an outcome roll gives for an item of {@code tier}; 0 means nothing. */
    public static int outcomeTier(int tier, SalvageOdds odds, double roll) {
        // The roll is walked through the cumulative ranges in the order none, lower, same, higher.
        // With level 1 odds, a roll of 0.5 leaves 0.15 after none, which is below 0.32, so the
        // result is lower.
        if (roll < odds.none()) return 0;
        roll -= odds.none();
        // Tier 1 cannot go lower, so a lower roll gives tier 1 again; likewise tier 6 cannot go
        // higher.
        if (roll < odds.lower()) return Math.max(1, tier - 1);
        roll -= odds.lower();
        if (roll < odds.same()) return tier;
        // Whatever remains, including any rounding left over from same, counts as higher.
        return Math.min(6, tier + 1);
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        ready.m_6422_(computeReady() ? 1 : 0);
    }

    private boolean computeReady() {
        ItemStack item = inputs.m_8020_(0);
        if (item.m_41619_() || tierOf(item) <= 0) return false;
        // A locked player is never ready, even with a valid item.
        if (getSalvageLevel() <= 0) return false;
        // The result slot must be free: the highest outcome could be any material.
        return inputs.m_8020_(1).m_41619_();
    }

    /** Runs the salvage, server-side: the item is consumed whatever the outcome. */
    public void doSalvage(ServerPlayer player) {
        // The level is read again from the persisted data, so a change made while the menu was
        // open counts before readiness is checked.
        level.m_6422_(getSalvageLevel(player));
        // The ready check runs again here, on the server, so the client's flag does not decide the
        // outcome.
        if (!computeReady()) return;
        ItemStack item = inputs.m_8020_(0);
        int tier = tierOf(item);
        int outcome = outcomeTier(tier, oddsForLevel(getSalvageLevel()), player.m_217043_().m_188500_());
        // Only one item is used per salvage; the rest of the stack stays in slot 0.
        item.m_41774_(1);
        if (outcome > 0) {
            // computeReady required the result slot to be empty, so nothing is overwritten.
            inputs.m_6836_(1, new ItemStack(TIER_MATERIALS.get(outcome - 1).get()));
        }
        // With a result now in slot 1, ready drops to 0 until it is taken out.
        m_6199_(inputs);
        m_38946_();
        // The success sound plays when a material came back, the other sound when nothing did.
        access.m_39292_((lvl, pos) -> lvl.m_5594_(null, pos,
                outcome > 0 ? SoundEvents.f_11671_ : SoundEvents.f_11998_, SoundSource.BLOCKS, 0.8f, 1.0f));
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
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
        // Slots 0 and 1 move into the inventory slots 2..37. A tiered inventory stack moves only
        // into slot 0, and any other stack stays where it is.
        if (index == 0 || index == 1) {
            if (!this.m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_;
        } else if (tierOf(stack) > 0) {
            if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // When nothing moved, an empty stack is returned.
        if (stack.m_41613_() == result.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return result;
    }
}
