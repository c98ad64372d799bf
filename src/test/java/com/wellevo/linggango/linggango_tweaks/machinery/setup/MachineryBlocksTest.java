/*
 * Exercises the machinery blocks after TestMod.start has registered them: each test places a block
 * from its registered item into a TestWorld, then drives it through use, menu slot moves, a block
 * entity ticker or a client screen, and checks the state that results. Tests with two worlds link
 * a server TestWorld to a client one through its client field and place the same controller in
 * both, so what the server changes can be read from the client's copy. SimpleChannel's client
 * player is static, so tearDown clears it after every test.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.setup;

import static org.junit.jupiter.api.Assertions.*;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.model.StructureModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortItem;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.register.ItemPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.register.ItemPortMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The port and controller blocks the start registers, placed from their items and used. */
class MachineryBlocksTest {
	/**
	 * Shared anchor position; every other position in these tests is derived from it by stepping
	 * one block in a direction.
	 */
	private static final BlockPos POS = new BlockPos(0, 64, 0);
	
	@AfterEach
	void tearDown() {
		// The client player lives as static state on SimpleChannel, so resetting it here keeps one
		// test's player from carrying over into the next test.
		SimpleChannel.setClientPlayer(null);
	}
	
	/**
	 * Every registry id in these tests is in the linggango_tweaks namespace, so callers pass only
	 * the path, e.g. "item_input_port".
	 */
	private static ResourceLocation id(String path) {
		return new ResourceLocation("linggango_tweaks", path);
	}
	
	/** Places the block of the registered item, as the item does, and returns its block entity. */
	private static BlockEntity place(TestWorld world, String id, BlockPos pos) {
		// The start runs before the registry lookup so the item is registered even when place is
		// the first call a test makes.
		TestMod.start();
		// The id must name a BlockItem, otherwise the cast throws ClassCastException.
		world.m_7731_(pos, ((BlockItem) ForgeRegistries.ITEMS.getValue(id(id))).m_40614_().m_49966_(), 3);
		// Returns whatever block entity now sits at pos; each caller casts it to the type it
		// expects.
		return world.m_7702_(pos);
	}
	
	private static InteractionResult use(TestWorld world, BlockPos pos, ServerPlayer player) {
		// Calls the use handler of whichever block is at pos, with the main hand and a hit on the
		// top face of pos.
		BlockState state = world.m_8055_(pos);
		return state.m_60734_().m_6227_(state, world, pos, player, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
	}
	
	private static ServerPlayer player(TestWorld world) {
		// A player with a null server in the given world, standing at x 0.5, y 64, z 0.5, the
		// centre of the column POS is in.
		ServerPlayer player = new ServerPlayer(null, world);
		player.m_6021_(0.5, 64, 0.5);
		return player;
	}
	
	@Test
	void usingAPlacedPortOrControllerOpensItsMenu() {
		TestWorld world = new TestWorld(false);
		ServerPlayer player = player(world);
		ItemPortBlockEntity port = (ItemPortBlockEntity) place(world, "item_input_port", POS);
		
		// On the server-side world (false) using the port answers CONSUME and leaves its menu in
		// player.f_36096_.
		assertEquals(InteractionResult.CONSUME, use(world, POS, player));
		ItemPortMenu menu = assertInstanceOf(ItemPortMenu.class, player.f_36096_);
		// The menu holds the very block entity that was placed, not a copy of it.
		assertSame(port, menu.getBlockEntity());
		// The menu's first slot is the port's: 100 items go in as 64, the slot's limit.
		menu.m_38853_(0).m_5852_(new ItemStack(new Item(new Item.Properties()), 100));
		assertEquals(64, ((ItemPortStorage) port.getStorage()).getHandler().getActualCount(0));
		
		// The controller block made from the definition file the test wrote before the start.
		BlockPos at = POS.m_121945_(Direction.UP);
		MachineControllerBlockEntity controller = (MachineControllerBlockEntity) place(world, "test_machine_controller", at);
		// The result is not checked here; the menu check below shows that the use went through.
		use(world, at, player);
		assertSame(controller, assertInstanceOf(MachineControllerMenu.class, player.f_36096_).getBe());
		// The name text comes from the controller's definition, the same name the StructureModel
		// in the last test carries.
		assertEquals("Test Controller", controller.m_5446_().getString());
		
		// Each port item carries a model whose id equals its registry path, checked here for a
		// port type that no test places.
		assertEquals("fluid_output_port", ((IPortItem) ForgeRegistries.ITEMS.getValue(id("fluid_output_port"))).getModel().id());
	}
	
	@Test
	void shiftClickMovesAStackBetweenThePortAndThePlayersInventory() {
		TestWorld world = new TestWorld(false);
		ServerPlayer player = player(world);
		ItemPortBlockEntity port = (ItemPortBlockEntity) place(world, "item_input_port", POS);
		// Builds the menu straight from the block entity, so this test does not go through use at
		// all.
		ItemPortMenu menu = (ItemPortMenu) port.m_7208_(1, player.m_150109_(), player);
		ItemPortHandler handler = ((ItemPortStorage) port.getStorage()).getHandler();
		// 40 of a plain item is below the 64 slot limit, so all of it goes in.
		handler.insertItem(0, new ItemStack(new Item(new Item.Properties()), 40), false);
		
		// Out of the port's first slot into the player's, from the hotbar's end (the menu's last slot).
		int last = menu.f_38839_.size() - 1;
		// Menu index 0 is the port's first slot and the last index maps to inventory item 8; the
		// returned count is the 40 that left port slot 0.
		assertEquals(40, menu.m_7648_(player, 0).m_41613_());
		assertEquals(0, handler.getActualCount(0));
		assertEquals(40, player.m_150109_().items.get(8).m_41613_());
		// And back into the port.
		assertEquals(40, menu.m_7648_(player, last).m_41613_());
		assertEquals(40, handler.getActualCount(0));
		assertTrue(player.m_150109_().items.get(8).m_41619_());
		// With inventory item 8 empty again, moving from the last slot yields an empty stack:
		// there is nothing left to move.
		assertTrue(menu.m_7648_(player, last).m_41619_());
		
		// 40 of an item that stacks to 16, with two free player slots: a stack leaves a call (the
		// game calls again while the item comes back), and the port keeps what did not fit.
		ItemStack pearls = new ItemStack(new Item(new Item.Properties().m_41487_(16)), 40);
		// The pearls go in port slot 2, leaving slot 1 empty for the check after the return.
		handler.insertItem(2, pearls, false);
		// Fills each of the 36 inventory slots except 7 and 8 with a full stack of another item,
		// so only two slots, 16 pearls each, are free.
		for (int i = 0; i < 36; i++) if (i < 7 || i > 8) player.m_150109_().items.set(i, new ItemStack(new Item(new Item.Properties()), 64));
		// Trace: the first call returns the 40 in slot 2 while 16 move into item 8; the second
		// returns the remaining 24 while 16 move into item 7; the third finds no room and returns
		// empty, leaving 40 - 16 - 16 = 8 in the port.
		assertEquals(40, menu.m_7648_(player, 2).m_41613_());
		assertEquals(24, menu.m_7648_(player, 2).m_41613_());
		assertTrue(menu.m_7648_(player, 2).m_41619_());
		assertEquals(16, player.m_150109_().items.get(8).m_41613_());
		assertEquals(16, player.m_150109_().items.get(7).m_41613_());
		assertEquals(8, handler.getActualCount(2));
		// Back in, they top up the port slot that holds them before the empty one before it.
		menu.m_7648_(player, last);
		assertEquals(24, handler.getActualCount(2));
		assertEquals(0, handler.getActualCount(1));
	}
	
	@Test
	void anOutputPortsTickerPushesIntoTheInputPortNextToIt() {
		TestWorld world = new TestWorld(false);
		EnergyPortBlockEntity output = (EnergyPortBlockEntity) place(world, "energy_output_port", POS);
		// The input sits one block east of the output, the neighbour this test expects the ticker
		// to push into.
		EnergyPortBlockEntity input = (EnergyPortBlockEntity) place(world, "energy_input_port", POS.m_121945_(Direction.EAST));
		((EnergyPortStorage) output.getStorage()).setStoredEnergy(5_000);
		BlockState state = world.m_8055_(POS);
		Block block = state.m_60734_();
		// The unchecked cast lets the ticker's type parameter accept the plain BlockEntity that is
		// passed to it.
		@SuppressWarnings("unchecked")
		BlockEntityType<BlockEntity> type = (BlockEntityType<BlockEntity>) ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("energy_output_port"));
		
		// Asks the block for its ticker on the server world and calls it once by hand, rather than
		// through a level tick.
		BlockEntityTicker<BlockEntity> ticker = ((net.minecraft.world.level.block.EntityBlock) block).m_142354_(world, state, type);
		ticker.m_155252_(world, POS, state, output);
		
		// One call moves 1,000 of the 5,000 stored: the input holds 1,000 and the output 4,000, so
		// the total stays at 5,000.
		assertEquals(1_000, ((EnergyPortStorage) input.getStorage()).getStoredEnergy());
		assertEquals(4_000, ((EnergyPortStorage) output.getStorage()).getStoredEnergy());
		// On a client world (true) the block hands out no ticker, so the push runs only on the
		// server side.
		assertNull(((net.minecraft.world.level.block.EntityBlock) block).m_142354_(new TestWorld(true), state, type));
	}
	
	@Test
	void aRedstoneModeChangeReachesTheClientsCopy() {
		TestWorld server = new TestWorld(false);
		// Links the server world to its client world, which is how the server controller's changes
		// reach the copy.
		server.client = new TestWorld(true);
		MachineControllerBlockEntity controller = (MachineControllerBlockEntity) place(server, "test_machine_controller", POS);
		// The copy stands at the same POS in the client world, so updates for POS land on it.
		MachineControllerBlockEntity copy = (MachineControllerBlockEntity) place(server.client, "test_machine_controller", POS);
		ServerPlayer player = player(server);
		// The screen's click goes out through SimpleChannel with this player as sender; tearDown
		// clears it again.
		SimpleChannel.setClientPlayer(player);
		MachineControllerScreen screen = new MachineControllerScreen(
				new MachineControllerMenu(1, player.m_150109_(), copy), player.m_150109_(), Component.m_237113_("Test"));
		
		// The redstone row spans x 8..162, y 36..49; each click asks for the mode after the one the copy shows.
		screen.m_6375_(20, 40, 0);
		// From ordinal 0 the copy moves to 1 after the first click; the second click asks for 2,
		// and the server controller then holds 2.
		assertEquals(1, copy.getRedstoneModeOrdinal());
		screen.m_6375_(20, 40, 0);
		assertEquals(2, controller.getRedstoneModeOrdinal());
		// Ordinal 2's name, as the copy reports it after the sync.
		assertEquals("Active without signal", copy.getRedstoneModeName());
	}
	
	@Test
	void portsAgainstAControllerFormItAndTheClientsCopyListsThem() {
		TestWorld server = new TestWorld(false);
		server.client = new TestWorld(true);
		BlockPos east = POS.m_121945_(Direction.EAST), below = POS.m_121945_(Direction.DOWN);
		// The copy is placed first, so it already exists when the server controller forms on
		// placement and sends its structure.
		MachineControllerBlockEntity copy = (MachineControllerBlockEntity) place(server.client, "test_machine_controller", POS);
		// The port is in place east of POS before the controller arrives, so the controller finds
		// it when it is placed.
		place(server, "item_input_port", east);
		MachineControllerBlockEntity controller = (MachineControllerBlockEntity) place(server, "test_machine_controller", POS);
		assertEquals(List.of(east), copy.getPortPositions());            // formed on placement, with the port already there
		place(server, "energy_output_port", below);
		place(server, "item_output_port", east.m_121945_(Direction.EAST));   // touches the port, not the controller
		
		// maxParallelRecipes is taken from the server controller's own model, so only the id and
		// the name are fixed by this check.
		assertEquals(new StructureModel("test_machine", "Test Controller", controller.getModel().maxParallelRecipes()), copy.getStructure());
		assertEquals(List.of(below, east), copy.getPortPositions());
		
		// After the east port goes, the copy lists only below; once below goes too, no port
		// touches the controller, the structure becomes null and the list is empty, not null.
		server.m_7471_(east, false);
		assertEquals(List.of(below), copy.getPortPositions());
		server.m_7471_(below, false);
		assertNull(copy.getStructure());
		assertEquals(List.of(), copy.getPortPositions());
	}
}
