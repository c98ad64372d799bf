/*
 * Drives the machinery screens and packets against one server-side TestWorld. SimpleChannel is
 * pointed at the test player, so packets sent with MMNetwork.INSTANCE.sendToServer are handled for
 * that player and their effects can be asserted right after sending. setUp places a controller at
 * CONTROLLER and puts the player beside it. The tests then click screens, send packets, or call
 * the packets' static apply and findProvider. Results are read back from the block entities and
 * from the player's open menu. tearDown resets the client player and the static return slot in
 * MachineryScreenReturn.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.net;

import static org.junit.jupiter.api.Assertions.*;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;
import com.wellevo.linggango.linggango_tweaks.machinery.client.MachineryScreenReturn;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.model.ControllerModel;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.FluidPortInteractPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.OpenMachineryScreenPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.ToggleRedstoneModePkt;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The controller and port screens' requests, sent through the mod's channel and handled on the server. */
class MachineryPacketsTest {
	/**
	 * Every test's controller sits here, and ports are placed one step away from it. Reach is
	 * measured from the player, who starts at 0.5, 64, 0.5.
	 */
	private static final BlockPos CONTROLLER = new BlockPos(0, 64, 0);
	private static final ControllerModel MODEL = new ControllerModel("test_machine", "Test Controller", 0);
	/**
	 * A single WATER instance is shared by the tests and the Bucket handler. The handler compares
	 * fluids by identity, so only this instance can fill a Bucket.
	 */
	private static final Fluid WATER = new Fluid();
	
	private TestWorld world;
	private ServerPlayer player;
	private MachineControllerBlockEntity controller;
	
	@BeforeEach
	void setUp() {
		TestMod.start();
		world = new TestWorld(false);
		player = new ServerPlayer(null, world);
		player.m_6021_(0.5, 64, 0.5);
		// place sets the block entity's level and stores it by its position, so packets addressed
		// to CONTROLLER find it.
		controller = world.place(new MachineControllerBlockEntity(null, CONTROLLER, null, MODEL));
		SimpleChannel.setClientPlayer(player);
	}
	
	@AfterEach
	void tearDown() {
		SimpleChannel.setClientPlayer(null);
		// take clears any return position a test left behind.
		MachineryScreenReturn.take();
	}
	
	@Test
	void startRegistersTheMenusAndPackets() {
		// Calling start again returns the loader's Result, whose errors and event subscribers are
		// checked below.
		net.minecraftforge.fml.loading.StandInLoader.Result r = TestMod.start();
		// The message supplier joins all load errors, so a failing run shows them.
		assertTrue(r.errors.stream().noneMatch(e -> e.contains(".machinery.")), () -> String.join("\n", r.errors));
		assertTrue(r.subscribers.values().stream().anyMatch(l -> l.contains(
				"com.wellevo.linggango.linggango_tweaks.machinery.client.structure.StructureViewInput")));
		assertTrue(MMRegistration.CONTROLLER_MENU.isPresent());
		assertTrue(MMRegistration.ENERGY_PORT_MENU.isPresent());
		assertTrue(MMRegistration.FLUID_PORT_MENU.isPresent());
		// The channel's message types must be exactly these three, in this order.
		assertEquals(java.util.List.of(OpenMachineryScreenPkt.class, ToggleRedstoneModePkt.class, FluidPortInteractPkt.class),
				MMNetwork.INSTANCE.getMessageTypes());
	}
	
	@Test
	void clickingTheRedstoneRowCyclesTheControllersMode() {
		// The menu is built on the controller, so clicks on the screen act on that block entity.
		MachineControllerScreen screen = new MachineControllerScreen(
				new MachineControllerMenu(1, player.m_150109_(), controller), player.m_150109_(), Component.m_237113_("Test"));
		// The redstone row spans x 8..162, y 36..49 of the panel.
		assertTrue(screen.m_6375_(20, 40, 0));
		// Each click steps the mode by one. Three clicks from 0 go to 1, then 2, then back to 0,
		// so there are three modes and ordinal 0 is named "Ignored".
		assertEquals(1, controller.getRedstoneModeOrdinal());
		assertTrue(screen.m_6375_(20, 40, 0));
		assertTrue(screen.m_6375_(20, 40, 0));
		assertEquals(0, controller.getRedstoneModeOrdinal());          // wrapped round after the third mode
		assertEquals("Ignored", controller.getRedstoneModeName());
	}
	
	@Test
	void redstoneModeRequestsOutOfRangeOrReachAreRefused() {
		// Ordinal 3 lies past the last mode (0 to 2), so the request is refused and the mode stays
		// at 0.
		MMNetwork.INSTANCE.sendToServer(new ToggleRedstoneModePkt(CONTROLLER, 3));
		assertEquals(0, controller.getRedstoneModeOrdinal());
		// At x 100 the player is about 99.5 blocks from the controller, so even the valid ordinal
		// 2 changes nothing.
		player.m_6021_(100, 64, 0);
		MMNetwork.INSTANCE.sendToServer(new ToggleRedstoneModePkt(CONTROLLER, 2));
		assertEquals(0, controller.getRedstoneModeOrdinal());
		assertFalse(ToggleRedstoneModePkt.apply(player, CONTROLLER.m_121945_(Direction.UP), 1)); // no controller there
	}
	
	@Test
	void closingAPortScreenOpenedFromTheMachineReopensTheMachine() {
		EnergyPortBlockEntity port = world.place(new EnergyPortBlockEntity(null, CONTROLLER.m_121945_(Direction.EAST), null,
				new PortModel("energy", "Test Energy Input", new EnergyPortStorageModel(1000, 100, 100)), true));
		// The return position must be set before the screen is constructed, because construction
		// is when it gets read.
		MachineryScreenReturn.set(CONTROLLER);
		EnergyPortScreen screen = new EnergyPortScreen(new EnergyPortMenu(2, player.m_150109_(), port), player.m_150109_(), Component.m_237113_("Port"));
		assertNull(MachineryScreenReturn.take());                       // the screen took the return position
		
		// Calling m_7379_ on this screen must leave the player with a MachineControllerMenu whose
		// getBe is this test's controller.
		screen.m_7379_();
		
		assertInstanceOf(MachineControllerMenu.class, player.f_36096_);
		assertSame(controller, ((MachineControllerMenu) player.f_36096_).getBe());
	}
	
	@Test
	void openScreenRequestsOnlyOpenMachineryWithinReach() {
		// A plain BlockEntity is not machinery, so findProvider gives null. The position above
		// CONTROLLER is empty, so it gives null as well.
		BlockEntity foreign = world.place(new BlockEntity(null, CONTROLLER.m_121945_(Direction.WEST), null));
		assertNull(OpenMachineryScreenPkt.findProvider(player, foreign.m_58899_()));
		assertNull(OpenMachineryScreenPkt.findProvider(player, CONTROLLER.m_121945_(Direction.UP)));
		// At x 50 the player is out of reach, so sending OpenMachineryScreenPkt leaves f_36096_
		// null.
		player.m_6021_(50, 64, 0);
		MMNetwork.INSTANCE.sendToServer(new OpenMachineryScreenPkt(CONTROLLER));
		assertNull(player.f_36096_);
	}
	
	@Test
	void fluidInteractEmptiesAndRefillsTheHeldContainer() {
		FluidPortBlockEntity port = world.place(new FluidPortBlockEntity(null, CONTROLLER.m_121945_(Direction.NORTH), null,
				new PortModel("fluid", "Test Fluid Input", new FluidPortStorageModel(1, 2, 1000)), true));
		FluidPortStorage tanks = (FluidPortStorage) port.getStorage();
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Bucket.FULL));
		
		// The first interaction drains the full bucket into tank 0 (1000 mB), and the held item
		// becomes Bucket.EMPTY.
		MMNetwork.INSTANCE.sendToServer(new FluidPortInteractPkt(port.m_58899_()));
		assertEquals(1000, tanks.getHandler().getFluidInTank(0).getAmount());
		assertSame(Bucket.EMPTY, player.m_21205_().m_41720_());
		
		// With the empty bucket held, the second interaction pulls the 1000 mB back out. The tank
		// ends empty and the held item is FULL again.
		MMNetwork.INSTANCE.sendToServer(new FluidPortInteractPkt(port.m_58899_()));
		assertTrue(tanks.getHandler().getFluidInTank(0).isEmpty());
		assertSame(Bucket.FULL, player.m_21205_().m_41720_());
		
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new Item(new Item.Properties())));
		assertFalse(FluidPortInteractPkt.apply(player, port.m_58899_()));  // not a fluid container
	}
	
	/** A bucket of 1000 mB of water, full or empty; filling or emptying swaps the item. */
	private static final class Bucket extends Item {
		/**
		 * These two instances are the only Bucket items. getContainer picks between them, so a
		 * change in fill state shows up as a different item in the hand.
		 */
		static final Bucket EMPTY = new Bucket(false);
		static final Bucket FULL = new Bucket(true);
		private final boolean full;
		
		private Bucket(boolean full) {
			super(new Item.Properties());
			this.full = full;
		}
		
		@Override
		public ICapabilityProvider initCapabilities(ItemStack stack, net.minecraft.nbt.CompoundTag nbt) {
			return new ICapabilityProvider() {
				@Override
				public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
					// Each getCapability call makes a new Handler seeded from the item's full
					// flag. A change in state is carried forward only through the stack that
					// getContainer returns.
					return cap == ForgeCapabilities.FLUID_HANDLER_ITEM ? LazyOptional.of(() -> new Handler(full)).cast() : LazyOptional.empty();
				}
			};
		}
		
		private static final class Handler implements IFluidHandlerItem {
			private boolean full;
			
			Handler(boolean full) {
				this.full = full;
			}
			
			@Override
			public ItemStack getContainer() {
				return new ItemStack(full ? FULL : EMPTY);
			}
			
			@Override
			public int fill(FluidStack resource, FluidAction action) {
				// A fill succeeds only with this WATER instance, at least 1000 mB, into an empty
				// bucket. Anything else fills 0. SIMULATE reports 1000 without setting full.
				if (full || resource.getFluid() != WATER || resource.getAmount() < 1000) return 0;
				if (action.execute()) full = true;
				return 1000;
			}
			
			@Override
			public FluidStack drain(int maxDrain, FluidAction action) {
				// A drain gives exactly 1000 mB or nothing. An empty bucket or a request below
				// 1000 returns EMPTY, and a larger maxDrain still returns only 1000.
				if (!full || maxDrain < 1000) return FluidStack.EMPTY;
				if (action.execute()) full = false;
				return new FluidStack(WATER, 1000);
			}
			
			@Override
			public FluidStack drain(FluidStack resource, FluidAction action) {
				// A resource of any other fluid returns EMPTY. For WATER, the resource's amount
				// becomes maxDrain, so a 500 mB request drains nothing.
				return resource.getFluid() == WATER ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
			}
		}
	}
}
