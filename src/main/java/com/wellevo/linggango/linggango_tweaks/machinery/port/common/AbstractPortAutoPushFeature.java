package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Auto-push of an output port: it keeps one coupling per neighbouring position that can take what
 * the port holds, and each tick hands the port's contents on to them.
 *
 * @param <C> the coupling between the port's handler and a neighbour's
 */
public abstract class AbstractPortAutoPushFeature<C extends IHandlerCoupling> {
	protected final BlockEntity portBlockEntity;
	protected final PortModel model;
	/** The neighbours found by the last scan, by position; re-scans update them in place. */
	protected final Map<BlockPos, C> autoPushNeighbors = new HashMap<>();
	
	protected AbstractPortAutoPushFeature(BlockEntity portBlockEntity, PortModel model) {
		this.portBlockEntity = portBlockEntity;
		this.model = model;
	}
	
	/** Moves the port's contents on to its neighbours; runs once per server tick. */
	public abstract void tick();
	
	/**
	 * Looks at the block entity at neighborPos and couples it when it can take the port's contents;
	 * neighborFace is its face that touches the port.
	 */
	protected abstract void tryAddNeighborHandler(BlockPos neighborPos, Direction neighborFace);
	
	/**
	 * Re-scans the six neighbours: positions whose block entity is gone lose their coupling, the
	 * others are (re)coupled through tryAddNeighborHandler. Call on load and when a neighbour changes.
	 */
	public void updateNeighbors() {
		final Level level = portBlockEntity.m_58904_();
		// Before the block entity is in a level, there is nothing to scan.
		if (level == null) return;
		final BlockPos pos = portBlockEntity.m_58899_();
		for (Direction dir : Direction.values()) {
			final BlockPos neighborPos = pos.m_121945_(dir);
			// Only a missing block entity drops a coupling here. One that is present but can no
			// longer take the contents is left to tryAddNeighborHandler.
			if (level.m_7702_(neighborPos) == null) {
				autoPushNeighbors.remove(neighborPos);
			} else {
				// This passes the neighbour's face that touches the port, as tryAddNeighborHandler
				// expects.
				tryAddNeighborHandler(neighborPos, dir.m_122424_());
			}
		}
	}
	
	/** Forgets every coupling, e.g. when the port is removed. */
	public void clearNeighbors() {
		autoPushNeighbors.clear();
	}
	
	/**
	 * This returns the live map, not a copy, so changes made through it change the couplings.
	 */
	public Map<BlockPos, C> getAutoPushNeighbors() {
		return autoPushNeighbors;
	}
}
