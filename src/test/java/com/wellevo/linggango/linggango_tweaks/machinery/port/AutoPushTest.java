/*
 * Checks the ports' automatic pushing. On a server tick, an output port hands energy or fluid to
 * the input ports next to it in a TestWorld. It skips other output ports and does nothing on a
 * client level. EnergyPortRouting.distributeFillThrough is called directly to check how it splits
 * an amount between candidates over rounds. The last three tests check, for energy, fluid and item
 * ports, that a held LazyOptional ends on invalidateCaps and that reviveCaps offers the capability
 * again.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port;

import static org.junit.jupiter.api.Assertions.*;

import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;
import com.wellevo.linggango.linggango_tweaks.machinery.cap.MMCapabilities;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortRouting;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.register.ItemPortBlockEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** An output port hands what it holds to the input ports next to it. */
class AutoPushTest {
	/**
	 * Neighbour positions come from ORIGIN through m_121945_, one block in each direction.
	 */
	private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
	/**
	 * The model's numbers act as capacity 10,000, receive 300 and extract 1,000, the same order
	 * the storage rules test checks.
	 */
	private static final PortModel ENERGY = new PortModel("energy", "Energy Port", new EnergyPortStorageModel(10_000, 300, 1_000));
	private static final PortModel FLUID = new PortModel("fluid", "Fluid Port", new FluidPortStorageModel(1, 1, 1_000));
	
	private static EnergyPortStorage energy(EnergyPortBlockEntity be) {
		return (EnergyPortStorage) be.getStorage();
	}
	
	@Test
	void energyOutputPortPushesIntoNeighbouringInputPorts() {
		TestWorld world = new TestWorld(false);
		// The last constructor argument is false for the output ports and true for the input
		// ports, as the assertions below show.
		EnergyPortBlockEntity output = world.place(new EnergyPortBlockEntity(null, ORIGIN, null, ENERGY, false));
		EnergyPortBlockEntity east = world.place(new EnergyPortBlockEntity(null, ORIGIN.m_121945_(Direction.EAST), null, ENERGY, true));
		EnergyPortBlockEntity up = world.place(new EnergyPortBlockEntity(null, ORIGIN.m_121945_(Direction.UP), null, ENERGY, true));
		EnergyPortBlockEntity otherOutput = world.place(new EnergyPortBlockEntity(null, ORIGIN.m_121945_(Direction.WEST), null, ENERGY, false));
		energy(output).setStoredEnergy(5_000);
		
		// One tick is enough. The output can extract 1,000, so the limit here is each input's
		// receive rate: 5,000 minus 300 for each of two inputs leaves 4,400.
		EnergyPortBlockEntity.serverTick(world, ORIGIN, null, output);
		
		// Each input takes its 300 FE/t; an output port next to it is never pushed into.
		assertEquals(300, energy(east).getStoredEnergy());
		assertEquals(300, energy(up).getStoredEnergy());
		assertEquals(0, energy(otherOutput).getStoredEnergy());
		assertEquals(4_400, energy(output).getStoredEnergy());
		// Only the east and up input ports are listed as push neighbours; the west output port is
		// not.
		assertEquals(2, output.getAutoPush().getAutoPushNeighbors().size());
	}
	
	@Test
	void pushingSkipsClientLevelsAndInputPorts() {
		TestWorld client = new TestWorld(true);
		EnergyPortBlockEntity output = client.place(new EnergyPortBlockEntity(null, ORIGIN, null, ENERGY, false));
		EnergyPortBlockEntity input = client.place(new EnergyPortBlockEntity(null, ORIGIN.m_121945_(Direction.NORTH), null, ENERGY, true));
		energy(output).setStoredEnergy(1_000);
		// On a level built with clientSide true the tick moves nothing, so the output keeps its
		// 1,000.
		EnergyPortBlockEntity.serverTick(client, ORIGIN, null, output);
		assertEquals(1_000, energy(output).getStoredEnergy());
		
		energy(input).setStoredEnergy(1_000);
		// Ticking an input port records no push neighbours, even with 1,000 stored and an output
		// port beside it.
		EnergyPortBlockEntity.serverTick(client, input.m_58899_(), null, input);
		assertTrue(input.getAutoPush().getAutoPushNeighbors().isEmpty());
	}
	
	@Test
	void fluidOutputPortPushesIntoNeighbouringInputPort() {
		TestWorld world = new TestWorld(false);
		FluidPortBlockEntity output = world.place(new FluidPortBlockEntity(null, ORIGIN, null, FLUID, false));
		FluidPortBlockEntity input = world.place(new FluidPortBlockEntity(null, ORIGIN.m_121945_(Direction.SOUTH), null, FLUID, true));
		Fluid water = new Fluid();
		FluidPortStorage source = (FluidPortStorage) output.getStorage();
		FluidPortStorage target = (FluidPortStorage) input.getStorage();
		// The target starts at 700 and the source at 500, so the push moves 1,000 - 700 = 300 and
		// leaves 500 - 300 = 200 in the source.
		target.getHandler().fill(new FluidStack(water, 700), FluidAction.EXECUTE);
		source.getHandler().fill(new FluidStack(water, 500), FluidAction.EXECUTE);
		
		FluidPortBlockEntity.serverTick(world, ORIGIN, null, output);
		
		// The input's tank had room for 300 mB only.
		assertEquals(1_000, target.getHandler().getFluidInTank(0).getAmount());
		assertEquals(200, source.getHandler().getFluidInTank(0).getAmount());
	}
	
	@Test
	void energyIsSplitEvenlyWithTheRemainderInPositionOrder() {
		// Capacity and both rates are 10,000, so only c's limit of 100 constrains the split.
		EnergyPortStorageModel roomy = new EnergyPortStorageModel(10_000, 10_000, 10_000);
		// The empty lambda fills the change-callback slot; nothing counts changes in this test.
		EnergyPortStorage source = (EnergyPortStorage) roomy.createPortStorage(() -> {});
		source.setStoredEnergy(1_000);
		Map<BlockPos, EnergyPortStorage> candidates = new LinkedHashMap<>();
		EnergyPortStorage a = (EnergyPortStorage) roomy.createPortStorage(() -> {});
		EnergyPortStorage b = (EnergyPortStorage) roomy.createPortStorage(() -> {});
		EnergyPortStorage c = (EnergyPortStorage) new EnergyPortStorageModel(100, 100, 100).createPortStorage(() -> {});
		// Candidates are inserted as b, a, c, yet a gets the odd unit, so the remainder follows
		// position (x 1 before x 2), not insertion order.
		candidates.put(new BlockPos(2, 0, 0), b);
		candidates.put(new BlockPos(1, 0, 0), a);
		candidates.put(new BlockPos(3, 0, 0), c);
		
		// First round: 334 / 333 / 333 offered, c takes 100 and drops out; its unused 233 are
		// split 117 / 116 between a and b in the second round.
		assertEquals(1_000, EnergyPortRouting.distributeFillThrough(1_000, source, candidates));
		// a ends at 334 + 117 = 451 and b at 333 + 116 = 449, which uses all 1,000.
		assertEquals(451, a.getStoredEnergy());
		assertEquals(449, b.getStoredEnergy());
		assertEquals(100, c.getStoredEnergy());
		assertEquals(0, source.getStoredEnergy());
		// The source is now empty, so the same request moves 0. The return value counts what
		// actually moved, not what was asked for.
		assertEquals(0, EnergyPortRouting.distributeFillThrough(1_000, source, candidates));
	}
	
	/** A removed port's capability ends for the neighbours holding it; once revived the port offers it again. */
	private static void capabilityEndsAndComesBack(BlockEntity port, Capability<?> cap) {
		// held is taken before invalidation, so the check looks at the old optional rather than a
		// fresh one.
		LazyOptional<?> held = port.getCapability(cap, null);
		port.invalidateCaps();
		assertFalse(held.isPresent());
		port.reviveCaps();
		assertTrue(port.getCapability(cap, null).isPresent());
	}
	
	@Test
	void energyPortCapabilityEndsWithThePort() {
		capabilityEndsAndComesBack(new EnergyPortBlockEntity(null, ORIGIN, null, ENERGY, true), MMCapabilities.ENERGY);
	}
	
	@Test
	void fluidPortCapabilityEndsWithThePort() {
		capabilityEndsAndComesBack(new FluidPortBlockEntity(null, ORIGIN, null, FLUID, true), MMCapabilities.FLUID);
	}
	
	@Test
	void itemPortCapabilityEndsWithThePort() {
		PortModel items = new PortModel("item", "Item Port", new ItemPortStorageModel(1, 1, 64));
		capabilityEndsAndComesBack(new ItemPortBlockEntity(null, ORIGIN, null, items, true), MMCapabilities.ITEM);
	}
}
