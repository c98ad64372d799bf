package com.wellevo.linggango.linggango_tweaks.nightmare;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Holds eight trait-offering slots and the player inventory. Boss selection and the summon
 * button both go through {@link #m_6366_} button clicks.
 */
public class NightmareAltarMenu extends AbstractContainerMenu {

    public static final int SLOT_X = 65;
    public static final int SLOT_Y = 134;
    public static final int INV_X = 47;
    public static final int INV_Y = 160;
    public static final int HOTBAR_Y = INV_Y + 60;

    /** Button id for the summon button; any other id is a beaten-boss index. */
    public static final int BUTTON_SUMMON = 100;

    private final ContainerLevelAccess access;
    /** The altar on the server side; null on the client. */
    @Nullable
    private final NightmareAltarBlockEntity altar;
    private final List<String> beaten;
    /**
     * Synced to the client through the menu's data slots, so the screen can highlight the
     * selection.
     */
    private final DataSlot selected = DataSlot.m_39401_();
    /** Altar position, known on both sides. */
    private final BlockPos pos;

    /** Client side: the position and boss list arrive in the opening packet. */
    public NightmareAltarMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The read order must match writeBeaten: first the position, then the count, then the ids.
        this(id, inv, buf.m_130135_(), null, readBeaten(buf));
    }

    /** Server side: {@code beaten} is the server-authoritative boss list, sent to the client with
     *  {@link #writeBeaten} so the displayed names line up with the index select() re-resolves here. */
    public NightmareAltarMenu(int id, Inventory inv, NightmareAltarBlockEntity altar, List<String> beaten) {
        this(id, inv, altar.m_58899_(), altar, beaten);
    }

    private NightmareAltarMenu(int id, Inventory inv, BlockPos pos, @Nullable NightmareAltarBlockEntity altar,
                               List<String> beaten) {
        super(LinggangoBlocks.NIGHTMARE_ALTAR_MENU.get(), id);
        this.pos = pos;
        this.altar = altar;
        this.beaten = beaten;
        // Used by stillValid for the distance and block check.
        this.access = ContainerLevelAccess.m_39289_(inv.f_35978_.m_9236_(), pos);

        // The client uses a local handler whose contents are synced from the server.
        IItemHandler offerings = altar != null ? altar.offerings() : new ItemStackHandler(NightmareAltarBlockEntity.SLOTS);
        for (int i = 0; i < NightmareAltarBlockEntity.SLOTS; i++)
            m_38897_(new SlotItemHandler(offerings, i, SLOT_X + 1 + i * 18, SLOT_Y + 1));

        // Slot layout by index: 0-7 are offerings, 8-34 the main inventory, 35-43 the hotbar; the
        // quick-move ranges depend on this order.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, 9 + row * 9 + col, INV_X + 1 + col * 18, INV_Y + 1 + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, INV_X + 1 + col * 18, HOTBAR_Y + 1));

        m_38895_(selected);
        // Stays -1 when the saved boss is missing from this player's beaten list.
        if (altar != null) selected.m_6422_(beaten.indexOf(altar.boss()));
    }

    private static List<String> readBeaten(FriendlyByteBuf buf) {
        // A VarInt count written by writeBeaten.
        int count = buf.m_130242_();
        List<String> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) out.add(buf.m_130277_());
        return out;
    }

    public static void writeBeaten(FriendlyByteBuf buf, BlockPos pos, List<String> beaten) {
        buf.m_130064_(pos);
        buf.m_130130_(beaten.size());
        for (String id : beaten) buf.m_130070_(id);
    }

    /** The server-authoritative boss list sent by {@link #writeBeaten}. */
    public List<String> beaten() {
        return beaten;
    }

    /** Index into {@link #beaten} of the currently selected boss, or -1 if it is not in the list. */
    public int selected() {
        return selected.m_6501_();
    }

    public BlockPos pos() {
        return pos;
    }

    /** Count of occupied offering slots. Read from the menu's own slots so it is right client-side too. */
    public int offered() {
        int n = 0;
        for (int i = 0; i < NightmareAltarBlockEntity.SLOTS; i++)
            if (f_38839_.get(i).m_6657_()) n++;
        return n;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Clicks are acted on only on the server, where the altar is available.
        if (altar == null || !(player instanceof ServerPlayer sp)) return false;
        if (id == BUTTON_SUMMON) {
            // The menu closes only after a successful summon; after a failure it stays open with
            // the offerings in place.
            if (altar.summon(sp)) sp.m_6915_();
        } else {
            // The altar validates the index; mirror its choice in the data slot.
            altar.select(sp, id);
            // Reads back from the altar rather than taking the raw id, since select may have
            // ignored it.
            selected.m_6422_(beaten.indexOf(altar.boss()));
        }
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        int altarEnd = NightmareAltarBlockEntity.SLOTS;
        if (index < altarEnd) {
            // Offerings go to the player inventory, filled from the end (hotbar first).
            if (!m_38903_(stack, altarEnd, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, altarEnd, false)) {
            // If the offerings will not take the item, it moves between the main inventory and the
            // hotbar instead.
            int hotbarEnd = altarEnd + 27;
            if (index < hotbarEnd) {
                if (!m_38903_(stack, hotbarEnd, f_38839_.size(), false)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, altarEnd, hotbarEnd, false)) {
                return ItemStack.f_41583_;
            }
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // An empty result is returned when nothing moved, which ends the vanilla quick-move loop.
        return stack.m_41613_() == original.m_41613_() ? ItemStack.f_41583_ : original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, LinggangoBlocks.NIGHTMARE_ALTAR.get());
    }
}
