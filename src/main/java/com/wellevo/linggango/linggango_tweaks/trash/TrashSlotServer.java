package com.wellevo.linggango.linggango_tweaks.trash;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server side of the player's trash slot. The stack is kept in the
 * player's persistent data and synced to the client on every change.
 */
public final class TrashSlotServer
{
    private static final String KEY = "linggango_trash_slot";

    private TrashSlotServer() { }

    public static ItemStack trash(ServerPlayer player)
    {
        // A missing key gives an empty tag, which loads as an empty stack.
        return ItemStack.m_41712_(player.getPersistentData().m_128469_(KEY));
    }

    private static void setTrash(ServerPlayer player, ItemStack stack)
    {
        player.getPersistentData().m_128365_(KEY, stack.m_41739_(new CompoundTag()));
        sync(player);
    }

    /** Sends the held stack to the player. */
    public static void sync(ServerPlayer player)
    {
        TrashNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TrashNetwork.Sync(trash(player)));
    }

    /** Merges a discarded stack into the held one if it fits, otherwise replaces it. */
    private static void discard(ServerPlayer player, ItemStack stack)
    {
        ItemStack current = trash(player);
        // Only stacks of the same item and tag that fit in one stack are merged; otherwise the old
        // trash is replaced and lost.
        if (ItemStack.m_150942_(current, stack) && current.m_41613_() + stack.m_41613_() <= current.m_41741_())
        {
            current.m_41769_(stack.m_41613_());
            setTrash(player, current);
        }
        else
        {
            setTrash(player, stack);
        }
    }

    static void clear(ServerPlayer player)
    {
        if (!trash(player).m_41619_()) setTrash(player, ItemStack.f_41583_);
    }

    /** Moves the carried stack, or one item of it, into the trash slot unless it is denied. */
    static void deleteCarried(ServerPlayer player, boolean single)
    {
        AbstractContainerMenu menu = player.f_36096_;
        ItemStack carried = menu.m_142621_();
        if (carried.m_41619_() || TrashConfig.denied(carried))
            return;

        // With single, one item is split off and the rest stays carried; otherwise a copy is
        // trashed and the cursor emptied.
        discard(player, single ? carried.m_41620_(1) : carried.m_41777_());
        menu.m_142503_(single ? carried : ItemStack.f_41583_);
        // Pushes the changed cursor back to the client.
        menu.m_38946_();
    }

    static void restore(ServerPlayer player, boolean half)
    {
        AbstractContainerMenu menu = player.f_36096_;
        ItemStack trash = trash(player);
        if (!menu.m_142621_().m_41619_() || trash.m_41619_())
            return;

        // Half rounds up: 5 gives 3 on the cursor and 2 left in trash.
        int count = half ? (trash.m_41613_() + 1) / 2 : trash.m_41613_();
        menu.m_142503_(trash.m_41620_(count));
        // The remainder after the split is written back, so an emptied trash is stored as empty.
        setTrash(player, trash);
        menu.m_38946_();
    }

    /**
     * Deletes the stack in a slot of the open menu into the trash slot. With
     * {@code all}, matching stacks in the same container are deleted as well.
     */
    static void deleteSlot(ServerPlayer player, int containerId, int index, boolean all)
    {
        AbstractContainerMenu menu = player.f_36096_;
        // Stale container ids, out-of-range indices and menus no longer valid for the player are
        // ignored.
        if (menu.f_38840_ != containerId || index < 0 || index >= menu.f_38839_.size() || !menu.m_6875_(player))
            return;

        Slot slot = menu.f_38839_.get(index);
        if (!deletable(player, slot))
            return;

        // The copy is taken before removal, because it is the template for matching the other
        // stacks.
        ItemStack type = slot.m_7993_().m_41777_();
        discard(player, slot.m_6201_(type.m_41613_()));
        slot.m_6654_();

        if (all)
        {
            for (Slot other : menu.f_38839_)
            {
                // Only slots of the same container are checked, so with all the player inventory
                // is cleared without touching the block's slots.
                if (other != slot && other.f_40218_ == slot.f_40218_ && deletable(player, other) && ItemStack.m_150942_(other.m_7993_(), type))
                {
                    // These extra stacks are removed without going to the trash slot, which keeps
                    // only the first one.
                    other.m_6201_(other.m_7993_().m_41613_());
                    other.m_6654_();
                }
            }
        }

        menu.m_38946_();
    }

    private static boolean deletable(ServerPlayer player, Slot slot)
    {
        // Crafting and trade output slots are excluded, and so are slots the player cannot take
        // from.
        return slot.m_6657_() && slot.m_8010_(player) && !(slot instanceof ResultSlot) && !(slot instanceof MerchantResultSlot) && !TrashConfig.denied(slot.m_7993_());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        // Login and respawn resend the held stack so the client's view matches the saved data.
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }
}
