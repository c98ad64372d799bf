package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.llenzzz.covenant_of_the_seven.network.DivineRecallPacket", remap = false)
abstract class DivineRecallTweak {

	// Moves the recall target to the surface of the spawn column (loading its
	// chunk first); if the column has no surface, falls back to at least one
	// block above sea level.
	@Redirect(
			method = "lambda$handle$0",
			at     = @At(
					value  = "INVOKE",
					target = "Lnet/minecraft/server/level/ServerLevel;getSharedSpawnPos()Lnet/minecraft/core/BlockPos;",
					remap  = true
			),
			remap  = false
	)
	private static BlockPos linggango$surfaceSpawn(ServerLevel level) {
		// The spawn chunk is loaded before the heightmap query so the surface lookup reads real
		// terrain.
		BlockPos spawn = level.m_220360_();
		level.m_46745_(spawn);

		var surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn);

		// A surface at or below the world's minimum height means the column is empty; the fallback
		// keeps spawn's own X and Z and a Y no lower than sea level plus one.
		return surface.m_123342_() > level.m_141937_()
				? surface
				: spawn.m_175288_(Math.max(spawn.m_123342_(), level.m_5736_() + 1));
	}

}
