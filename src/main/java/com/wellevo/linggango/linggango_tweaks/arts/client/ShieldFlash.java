package com.wellevo.linggango.linggango_tweaks.arts.client;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ToolActions;

/*
 * ShieldFlash
 * ============================================================================
 * Short flash on a shield after a block: per-entity countdown that renderers
 * turn into brighter light and an overlay tint.
 */
public final class ShieldFlash {

	private static final int TICKS = 10;

	private static final Int2IntOpenHashMap FLASHING = new Int2IntOpenHashMap();

	private ShieldFlash() {
	}

	public static void start(Entity entity) {
		// A new block restarts the countdown at full strength.
		FLASHING.put(entity.m_19879_(), TICKS);
	}

	public static void tick() {
		if (FLASHING.isEmpty()) {
			return;
		}
		ObjectIterator<Int2IntMap.Entry> it = FLASHING.int2IntEntrySet().fastIterator();
		while (it.hasNext()) {
			Int2IntMap.Entry entry = it.next();
			int left = entry.getIntValue() - 1;
			// Entries are removed once they reach zero, so the map only holds entities that are
			// still flashing.
			if (left <= 0) {
				it.remove();
			} else {
				entry.setValue(left);
			}
		}
	}

	public static void clear() {
		FLASHING.clear();
	}

	/*
	 * 0 when not flashing or the item can't block like a shield; otherwise
	 * fades from 1 towards 0.
	 */
	public static float factor(Entity entity, ItemStack stack) {
		if (FLASHING.isEmpty() || !stack.canPerformAction(ToolActions.SHIELD_BLOCK)) {
			return 0.0f;
		}
		// An absent entity reads as 0 from the map, so the factor is 0.
		return FLASHING.get(entity.m_19879_()) / (float) TICKS;
	}

	/*
	 * At factor zero these return the given arguments unchanged, so they can
	 * be applied unconditionally.
	 */
	public static int light(float factor, int light) {
		// Block light scales with the factor up to full; sky light is forced to 15.
		return factor <= 0.0f ? light : LightTexture.m_109885_((int) (15.0f * factor), 15);
	}

	public static int overlay(float factor, int overlay) {
		return factor <= 0.0f
				? overlay
				: OverlayTexture.m_118093_(OverlayTexture.m_118088_(factor), 10);
	}
}
