/*
 * Checks the three port storages built from their models. The energy port respects its receive
 * rate, extract rate and capacity. The fluid port fills and drains across several tanks, and item
 * slots count past a single stack. Storages built with changes::incrementAndGet add to one
 * counter, so the energy test can check how many executed changes fire the callback. Save and load
 * are checked by loading a saved tag into a freshly built storage.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port;

import static org.junit.jupiter.api.Assertions.*;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortContainer;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorageModel;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** The ports hold what is put in, within their capacity and rate rules. */
class PortStorageRulesTest {
	/**
	 * JUnit makes a new instance for each test by default, so this counter starts at 0 in every
	 * test.
	 */
	private final AtomicInteger changes = new AtomicInteger();
	
	@Test
	void energyPortTakesAndGivesWithinRatesAndCapacity() {
		// The checks below read the model's arguments as capacity 1000, maxReceive 300 and
		// maxExtract 200.
		EnergyPortStorage storage = (EnergyPortStorage) new EnergyPortStorageModel(1000, 300, 200).createPortStorage(changes::incrementAndGet);
		assertEquals(300, storage.receiveEnergy(500, false));       // capped by maxReceive
		assertEquals(300, storage.receiveEnergy(300, true));        // simulate: no change
		assertEquals(300, storage.getStoredEnergy());
		// These two receives take the store from 300 to 900, so the next 300 only fits 100.
		storage.receiveEnergy(300, false);
		storage.receiveEnergy(300, false);
		assertEquals(100, storage.receiveEnergy(300, false));       // only the room left
		assertEquals(1000, storage.getStoredEnergy());
		assertEquals(0, storage.receiveEnergy(10, false));
		assertEquals(200, storage.extractEnergy(1000, false));      // capped by maxExtract
		assertEquals(800, storage.getStoredEnergy());
		// The five are the four non-zero executed receives plus the extract. The simulated receive
		// and the receive that returned 0 do not count.
		assertEquals(5, changes.get());                              // one per executed change
		
		CompoundTag saved = storage.save(new CompoundTag());
		EnergyPortStorage smaller = (EnergyPortStorage) new EnergyPortStorageModel(500, 300, 200).createPortStorage(() -> {});
		smaller.load(saved);
		assertEquals(500, smaller.getStoredEnergy());                // cut to the capacity
		// A tag with nothing saved loads as 0 stored.
		smaller.load(new CompoundTag());
		assertEquals(0, smaller.getStoredEnergy());
	}
	
	@Test
	void fluidPortTopsUpMatchingTanksBeforeStartingEmptyOnes() {
		TestMod.start();                                             // registers the vanilla fluids
		Fluid water = Fluids.f_76193_;
		Fluid lava = Fluids.f_76195_;
		// The checks below show three tanks of 1000 mB each.
		FluidPortStorage storage = (FluidPortStorage) new FluidPortStorageModel(1, 3, 1000).createPortStorage(changes::incrementAndGet);
		FluidPortHandler tanks = storage.getHandler();
		assertEquals(3, tanks.getTanks());
		
		// Water starts tank 0 with 600 and lava starts tank 1 with 500; each goes into the first
		// empty tank.
		assertEquals(600, tanks.fill(new FluidStack(water, 600), FluidAction.EXECUTE));
		assertEquals(500, tanks.fill(new FluidStack(lava, 500), FluidAction.EXECUTE));
		// 400 tops up the water tank, the other 600 start the empty third tank.
		assertEquals(1000, tanks.fill(new FluidStack(water, 1000), FluidAction.EXECUTE));
		assertEquals(1000, tanks.getFluidInTank(0).getAmount());
		assertSame(lava, tanks.getFluidInTank(1).getFluid());
		assertEquals(600, tanks.getFluidInTank(2).getAmount());
		// Only the lava tank's room is left for lava; a simulated fill changes nothing.
		assertEquals(500, tanks.fill(new FluidStack(lava, 900), FluidAction.SIMULATE));
		assertEquals(500, tanks.getFluidInTank(1).getAmount());
		// An empty stack fills nothing.
		assertEquals(0, tanks.fill(FluidStack.EMPTY, FluidAction.EXECUTE));
		
		// drain(int) takes the first fluid found, from every tank holding it.
		FluidStack drained = tanks.drain(1500, FluidAction.EXECUTE);
		assertSame(water, drained.getFluid());
		assertEquals(1500, drained.getAmount());
		assertTrue(tanks.getFluidInTank(0).isEmpty());
		assertEquals(100, tanks.getFluidInTank(2).getAmount());
		// A new Fluid instance matches no tank, so draining by stack returns an empty stack.
		assertTrue(tanks.drain(new FluidStack(new Fluid(), 10), FluidAction.EXECUTE).isEmpty());
		
		FluidPortStorage loaded = (FluidPortStorage) new FluidPortStorageModel(1, 3, 1000).createPortStorage(() -> {});
		// The saved state has tank 0 empty, tank 1 holding lava and tank 2 holding 100 water. The
		// reload keeps each tank in its own index, so tank 0 stays empty.
		loaded.load(storage.save(new CompoundTag()));
		assertTrue(loaded.getHandler().getFluidInTank(0).isEmpty());
		assertSame(lava, loaded.getHandler().getFluidInTank(1).getFluid());
		assertEquals(100, loaded.getHandler().getFluidInTank(2).getAmount());
	}
	
	@Test
	void itemPortKeepsActualCountsBeyondAStack() {
		Item cobble = new Item(new Item.Properties());
		Item dirt = new Item(new Item.Properties());
		// The checks below show two slots, each limited to 256 items.
		ItemPortStorage storage = (ItemPortStorage) new ItemPortStorageModel(1, 2, 256).createPortStorage(changes::incrementAndGet);
		ItemPortHandler handler = storage.getHandler();
		
		// Four inserts of 64 fill slot 0 exactly to 256, each with nothing left over.
		for (int i = 0; i < 4; i++) assertTrue(handler.insertItem(0, new ItemStack(cobble, 64), false).m_41619_());
		ItemStack rest = handler.insertItem(0, new ItemStack(cobble, 10), false);
		assertEquals(10, rest.m_41613_());                            // the slot is at its limit
		assertEquals(256, handler.getActualCount(0));
		assertEquals(64, handler.getStackInSlot(0).m_41613_());      // the display stack stays one stack
		assertEquals(256, handler.getActualDisplayStack(0).m_41613_());
		// Slot 0 holds cobble, so the dirt insert hands all 5 back.
		assertEquals(5, handler.insertItem(0, new ItemStack(dirt, 5), false).m_41613_()); // other item refused
		
		ItemStack out = handler.extractItem(0, 100, false);
		assertEquals(64, out.m_41613_());                             // at most one stack at a time
		// 256 - 64 = 192 left after the capped extract.
		assertEquals(192, handler.getActualCount(0));
		
		// The container wraps this same handler, so its changes show up in getActualCount.
		ItemPortContainer container = new ItemPortContainer(handler);
		assertFalse(container.m_7983_());
		// m_8016_ on slot 0 returns all 192 in one stack, unlike extractItem, which is capped at
		// 64.
		ItemStack all = container.m_8016_(0);
		assertEquals(192, all.m_41613_());
		assertTrue(container.m_7983_());
		// Setting 300 dirt in slot 1 keeps only 256.
		container.m_6836_(1, new ItemStack(dirt, 300));
		assertEquals(256, handler.getActualCount(1));                 // cut to the slot limit
		// After m_6211_, slot 1 reads 0 and m_8020_ returns an empty stack for it.
		container.m_6211_();
		assertEquals(0, handler.getActualCount(1));
		assertTrue(container.m_8020_(1).m_41619_());
	}
}
