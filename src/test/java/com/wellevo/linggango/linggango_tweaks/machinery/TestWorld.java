package com.wellevo.linggango.linggango_tweaks.machinery;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A level holding the block entities a test places, by position. */
public class TestWorld extends Level {
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	public long gameTime = 100;
	
	public TestWorld(boolean clientSide) {
		super(Level.f_46428_, clientSide, null);
	}
	
	public <T extends BlockEntity> T place(T be) {
		be.m_142339_(this);
		blockEntities.put(be.m_58899_(), be);
		return be;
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
