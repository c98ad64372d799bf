/*
 * Exercises the 24-slot storage counter in a test world: placing the block yields its block
 * entity, which then acts as the menu's container, the holder of the OPEN state and the source of
 * the saved item list. The tests share only the fixed position POS, and each builds its own world,
 * so no block or menu carries over between them. Menus come from the block entity in the
 * server-side worlds (TestWorld(false)), while the client case (TestWorld(true)) builds the
 * handler with no block entity at all.
 */
package com.wellevo.linggango.cozyhome.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterBlock;
import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterScreenHandler;
import com.wellevo.linggango.cozyhome.item.ModItems;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

class StorageCounterTest {
    private static final BlockPos POS = new BlockPos(1, 70, 1);

    /**
     * Places the oak counter at POS and returns the block entity found there; the cast throws if
     * that block gives no StorageCounterBlockEntity.
     */
    private static StorageCounterBlockEntity counter(TestWorld world) {
        world.place(POS, ModBlocks.OAK_STORAGE_COUNTER.m_49966_());
        return (StorageCounterBlockEntity) world.m_7702_(POS);
    }

    @Test
    void openingTheCounterGivesItsMenuAndOpensTheDoorsUntilTheLastViewerLeaves() {
        TestWorld world = new TestWorld(false);
        StorageCounterBlockEntity counter = counter(world);
        TestWorld.TestPlayer first = world.player();
        TestWorld.TestPlayer second = world.player();

        // The expected slot count is the counter's 24 slots plus the player's 36, so 60, and the
        // block reads OPEN as soon as this first viewer has the menu.
        StorageCounterScreenHandler menu = (StorageCounterScreenHandler) counter.m_7208_(3, first.m_150109_(), first);
        assertSame(counter, menu.getInventory());
        assertEquals(24 + 36, menu.f_38839_.size());
        assertTrue(world.m_8055_(POS).m_61143_(StorageCounterBlock.OPEN));

        // The second viewer opens before the first closes, so the doors must stay open after one
        // close and shut only when the last viewer has closed.
        StorageCounterScreenHandler other = (StorageCounterScreenHandler) counter.m_7208_(4, second.m_150109_(), second);
        menu.m_6877_(first);
        assertTrue(world.m_8055_(POS).m_61143_(StorageCounterBlock.OPEN));
        other.m_6877_(second);
        assertFalse(world.m_8055_(POS).m_61143_(StorageCounterBlock.OPEN));
    }

    @Test
    void theClientMenuStartsFromTwentyFourEmptySlotsThatTheServerFills() {
        TestWorld world = new TestWorld(true);
        TestWorld.TestPlayer player = world.player();
        // Built with no block entity, the handler makes its own 24 empty slots; a stack put into
        // menu slot 5 shows up in container slot 5, so the first menu slots map onto the container
        // in order.
        StorageCounterScreenHandler menu = new StorageCounterScreenHandler(2, player.m_150109_());
        assertEquals(24, menu.getInventory().m_6643_());
        assertTrue(menu.getInventory().m_7983_());
        menu.m_38853_(5).m_5852_(new ItemStack(ModItems.CUSHION, 3));
        assertEquals(3, menu.getInventory().m_8020_(5).m_41613_());
    }

    @Test
    void shiftClickMovesCounterStacksOutAndTheInventoryKeepsItsSlots() {
        TestWorld world = new TestWorld(false);
        StorageCounterBlockEntity counter = counter(world);
        TestWorld.TestPlayer player = world.player();
        StorageCounterScreenHandler menu = (StorageCounterScreenHandler) counter.m_7208_(1, player.m_150109_(), player);

        counter.m_6836_(5, new ItemStack(ModItems.HAY_CUSHION, 3));
        // Shift-clicking counter slot 5 returns the whole stack of 3 that moved and leaves the
        // slot empty.
        ItemStack moved = menu.m_7648_(player, 5);
        assertEquals(3, moved.m_41613_());
        assertTrue(counter.m_8020_(5).m_41619_());
        // An empty slot moves nothing.
        assertTrue(menu.m_7648_(player, 6).m_41619_());

        // Taking part of a stack splits it; setting an oversized stack trims it to the item's limit.
        counter.m_6836_(0, new ItemStack(ModItems.HAY_CUSHION, 10));
        // Removing 4 from a stack of 10 returns 4 and leaves 6 in the slot.
        assertEquals(4, counter.m_7407_(0, 4).m_41613_());
        assertEquals(6, counter.m_8020_(0).m_41613_());
        // Here 100 is asked for and 64 is kept.
        counter.m_6836_(1, new ItemStack(ModItems.HAY_CUSHION, 100));
        assertEquals(64, counter.m_8020_(1).m_41613_());
    }

    @Test
    void savingWritesTheFilledSlotsAndLoadingStartsFromEmptySlots() {
        TestWorld world = new TestWorld(false);
        StorageCounterBlockEntity counter = counter(world);
        counter.m_6836_(23, new ItemStack(ModItems.CUSHION, 2));
        // Only the one filled slot appears in the Items list (10 is the NBT compound type), and
        // that entry records its index 23 under Slot.
        CompoundTag saved = counter.m_187482_();
        assertEquals(1, saved.m_128437_("Items", 10).size());
        assertEquals(23, saved.m_128437_("Items", 10).m_128728_(0).m_128445_("Slot"));

        // Slots missing from the loaded tag end up empty rather than keeping old stacks.
        counter.m_142466_(new CompoundTag());
        assertTrue(counter.m_8020_(23).m_41619_());
        // The list keeps all 24 entries after loading, so missing slots are emptied in place
        // rather than dropped.
        assertEquals(24, counter.getInventoryItems().size());
    }
}
