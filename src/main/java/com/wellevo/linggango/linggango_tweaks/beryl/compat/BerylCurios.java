package com.wellevo.linggango.linggango_tweaks.beryl.compat;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotTypePreset;

/**
 * Optional Curios interop. Probed once and only referenced behind {@link #LOADED},
 * so the mod runs fine with Curios absent.
 */
public final class BerylCurios {
	/**
	 * Checked once at class load.
	 */
	private static final boolean LOADED = ModList.get().isLoaded("curios");

	private BerylCurios() {}

	public static boolean isWearing(Player player, TagKey<Item> tag) {
		// The check short-circuits, so CuriosApi is never touched when Curios is absent.
		return LOADED && head(player, tag);
	}

	/**
	 * Only head slots count, and cosmetic slots are ignored.
	 */
	private static boolean head(Player player, TagKey<Item> tag) {
		return CuriosApi.getCuriosHelper().findCurios(player, SlotTypePreset.HEAD.getIdentifier())
			.stream().filter(result -> !result.slotContext().cosmetic())
			.anyMatch(result -> result.stack().m_204117_(tag));
	}
}
