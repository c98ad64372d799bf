/*
 * Client-side half of the glow feature: apply writes server-sent glow levels into the shared
 * client mirror and relights each position whose value changed. onRenderLevel draws a translucent
 * box and a number over every mirrored glow within 48 blocks, but only while the local player
 * holds a luminosity wand in either hand. Both methods read or write GlowData.CLIENT, and the
 * renderer iterates whichever chunk maps are current when it reads them.
 */
package com.wellevo.linggango.linggango_tweaks.luminosity;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class GlowClient {

	/** Only draw glow blocks within this squared distance of the camera. */
	private static final double RANGE_SQ = 48.0 * 48.0;
	/** Grows the box slightly past the block faces so it does not z-fight with them. */
	private static final float INSET = 0.002F;

	private GlowClient() {
	}

	/**
	 * Pairs positions[i] with levels[i], so levels must be at least as long as positions; each
	 * byte widens to an int before it is stored.
	 */
	public static void apply(long[] positions, byte[] levels) {
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		for (int i = 0; i < positions.length; i++) {
			// A relight is queued only when the store reports a real change and a client level
			// exists; with no level the value is still stored.
			if (GlowData.CLIENT.set(positions[i], levels[i]) && level != null) {
				level.m_5518_().m_7174_(BlockPos.m_122022_(positions[i]));
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Draws once per frame, after translucent blocks, and skips all work when no glows are
		// mirrored.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || GlowData.CLIENT.isEmpty()) {
			return;
		}

		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null || !(player.m_21205_().m_41720_() instanceof LuminosityWandItem
				|| player.m_21206_().m_41720_() instanceof LuminosityWandItem)) {
			return;
		}

		Vec3 camera = event.getCamera().m_90583_();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();

		for (Long2ByteMap chunk : GlowData.CLIENT.chunks()) {
			ObjectIterator<Long2ByteMap.Entry> entries = chunk.long2ByteEntrySet().iterator();
			while (entries.hasNext()) {
				Long2ByteMap.Entry entry = entries.next();
				long pos = entry.getLongKey();
				int x = BlockPos.m_121983_(pos);
				int y = BlockPos.m_122008_(pos);
				int z = BlockPos.m_122015_(pos);
				// Measures to the block centre, so a glow 40 blocks away gives 1600, under the
				// 2304 limit, and is drawn, while one 50 blocks away gives 2500 and is skipped.
				if (camera.m_82531_(x + 0.5D, y + 0.5D, z + 0.5D) > RANGE_SQ) {
					continue;
				}
				int light = entry.getByteValue();
				// Maps level 0-15 onto 0-1 to tint the box: level 15 gives green 1.0 and level 5
				// gives 0.55 + 0.15 = 0.7, so weaker glows look redder.
				float heat = light / 15.0F;

				// Box corners are camera-relative, while the label below takes world coordinates.
				double x0 = x - camera.f_82479_;
				double y0 = y - camera.f_82480_;
				double z0 = z - camera.f_82481_;
				DebugRenderer.m_269008_(poseStack, buffers,
						x0 - INSET, y0 - INSET, z0 - INSET,
						x0 + 1.0D + INSET, y0 + 1.0D + INSET, z0 + 1.0D + INSET,
						1.0F, 0.55F + 0.45F * heat, 0.15F, 0.25F);

				DebugRenderer.m_269439_(poseStack, buffers, Integer.toString(light),
						x + 0.5D, y + 1.25D, z + 0.5D, 0xFFFFE080, 0.03F, true, 0.0F, true);
			}
		}

		// Flushes the buffered boxes and then every remaining batch, so everything queued above is
		// drawn this frame.
		buffers.m_109912_(RenderType.m_269313_());
		buffers.m_109911_();
	}
}
