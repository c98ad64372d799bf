/*
 * Auto-push for an energy port: each server tick it takes this port's stored energy and hands it,
 * with the neighbouring energy port storages, to EnergyPortRouting.distributeFillThrough.
 * Neighbours are registered in tryAddNeighborHandler, which stores an EnergyHandlerCoupling per
 * position pairing this port's energy capability with the neighbour's capability on the given
 * face. A neighbour that is itself a port is accepted only if it reports isInput.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.energy.feature;

import com.wellevo.linggango.linggango_tweaks.machinery.cap.MMCapabilities;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.AbstractPortAutoPushFeature;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortRouting;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class EnergyPortAutoPushFeature extends AbstractPortAutoPushFeature<EnergyHandlerCoupling> {
	
	public EnergyPortAutoPushFeature(EnergyPortBlockEntity portBlockEntity, PortModel model) {
		super(portBlockEntity, model);
	}
	
	@Override
	public void tick() {
		if (autoPushNeighbors.isEmpty()) return;
		final Level level = this.portBlockEntity.m_58904_();
		if (level == null || level.f_46443_) return;
		// Fill-through - spread this buffer's stored energy across the connected ports.
		if (portBlockEntity instanceof IPortBlockEntity pbe && pbe.getStorage() instanceof EnergyPortStorage source) {
			final int available = source.getStoredEnergy();
			if (available <= 0) return;
			final Map<BlockPos, EnergyPortStorage> candidates = new HashMap<>();
			// Only positions that still hold a port block entity with an energy storage are passed
			// on; others are skipped for this tick but stay in autoPushNeighbors.
			for (BlockPos pos : this.autoPushNeighbors.keySet()) {
				final BlockEntity be = level.m_7702_(pos);
				if (be instanceof IPortBlockEntity b && b.getStorage() instanceof EnergyPortStorage eps) {
					candidates.put(pos, eps);
				}
			}
			// candidates may be empty when no neighbour qualifies; how the energy is split is left
			// to EnergyPortRouting.
			EnergyPortRouting.distributeFillThrough(available, source, candidates);
		}
	}
	
	@Override
	protected void tryAddNeighborHandler(BlockPos neighborPos, Direction neighborFace) {
		final BlockEntity neighborBe = this.portBlockEntity.m_58904_().m_7702_(neighborPos);
		if (neighborBe != null) {
			final boolean valid = canAddAsNeighbor(neighborPos, neighborBe);
			if (valid) {
				final LazyOptional<IEnergyStorage> neighborCap = neighborBe.getCapability(MMCapabilities.ENERGY, neighborFace);
				if (neighborCap.isPresent()) {
					// An existing coupling keeps its source and only gets the fresh neighbour
					// capability, so adding a position again does not create a second entry.
					if (this.autoPushNeighbors.containsKey(neighborPos)) {
						final EnergyHandlerCoupling pairing = this.autoPushNeighbors.get(neighborPos);
						pairing.setToHandler(neighborCap);
					} else {
						final LazyOptional<IEnergyStorage> capability = this.portBlockEntity.getCapability(MMCapabilities.ENERGY);
						this.autoPushNeighbors.put(neighborPos, new EnergyHandlerCoupling(capability, neighborCap));
					}
				}
			}
		}
	}
	
	private boolean canAddAsNeighbor(BlockPos pos, BlockEntity be) {
		if (pos == null) return false;
		// Any non-port block entity passes; a port passes only when isInput() is true, so an
		// output port beside this one is never coupled.
		return !(be instanceof IPortBlockEntity pbe) || pbe.isInput();
	}
}
