package com.wellevo.linggango.linggango_tweaks.machinery;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A level holding the block states and block entities a test places, by position. With a client
 * level set, a block update sent from here loads the block entity's update tag into the client's
 * copy, as the update packet does in the game.
 */
public class TestWorld extends Level {
	/**
	 * Both maps are keyed by position. A block entity is stored under its own position.
	 */
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	/**
	 * Starts at 100 and is public so tests can move the time.
	 */
	public long gameTime = 100;
	/**
	 * The client copy that block updates sync into. Null turns syncing off.
	 */
	public TestWorld client;
	
	public TestWorld(boolean clientSide) {
		super(Level.f_46428_, clientSide, null);
	}
	
	/**
	 * The level is set on the block entity before it is stored.
	 */
	public <T extends BlockEntity> T place(T be) {
		be.m_142339_(this);
		blockEntities.put(be.m_58899_(), be);
		return be;
	}
	
	/**
	 * Sets the state, as the game does: the old block entity goes, an entity block's state gets the
	 * block entity the block makes (then loaded) and, with flag 1, the six neighbours get a
	 * neighbour update.
	 */
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		// The old block is read before the overwrite, because the neighbour updates pass it as the
		// source.
		final Block from = m_8055_(pos).m_60734_();
		states.put(pos, state);
		// Removed before the new block entity is made, so a block change never keeps a stale
		// entity.
		blockEntities.remove(pos);
		if (state.m_60734_() instanceof EntityBlock block) place(block.m_142194_(pos, state)).onLoad();
		// Without bit 1 of flags, the neighbours are not told.
		if ((flags & 1) == 0) return true;
		for (Direction side : Direction.values()) {
			final BlockPos at = pos.m_121945_(side);
			m_8055_(at).m_60734_().m_6861_(m_8055_(at), this, at, from, pos, false);
		}
		return true;
	}
	
	@Override
	public BlockState m_8055_(BlockPos pos) {
		return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
	}
	
	@Override
	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		final BlockEntity be = m_7702_(pos);
		// Syncing needs a client world, a block entity on both sides, and a non-null
		// be.m_58483_().
		if (client != null && be != null && be.m_58483_() != null && client.m_7702_(pos) != null) {
			client.m_7702_(pos).m_142466_(be.m_5995_());
		}
	}
	
	@Override
	public BlockEntity m_7702_(BlockPos pos) {
		return blockEntities.get(pos);
	}
	
	@Override
	public long m_46467_() {
		return gameTime;
	}
}
