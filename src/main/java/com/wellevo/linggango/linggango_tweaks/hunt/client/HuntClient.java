/*
 * Client-only handlers for the hunt items and trait tooltips. One handler registers tint colours
 * for Trait Lures and Boss Souls. The other adds mastery lines to trait item tooltips. The tooltip
 * lines come from the points tag that the server syncs into Mastery, so they show the last synced
 * values.
 */
package com.wellevo.linggango.linggango_tweaks.hunt.client;

import com.wellevo.linggango.linggango_tweaks.hunt.Mastery;
import com.wellevo.linggango.linggango_tweaks.item.BossSoulItem;
import com.wellevo.linggango.linggango_tweaks.item.TraitLureItem;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client half of the hunt: item tints for Trait Lures and Boss Souls, and the mastery
 * standing on trait item tooltips.
 */
public final class HuntClient {

	private HuntClient() { }

	/**
	 * Colour handler registration is a mod-bus event, so it needs its own subscriber separate from
	 * the Forge-bus tooltip handler.
	 */
	@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class ModBus {

		private ModBus() { }

		@SubscribeEvent
		public static void onItemColors(RegisterColorHandlersEvent.Item event) {
			// Only the overlay layer takes the lure's trait colour; ORing in 0xFF000000 makes it
			// fully opaque, and a lure with no trait gets a fixed fallback colour.
			event.register((stack, layer) -> {
				if (layer != 1) {
					return -1; // the base layer keeps its own texture colour
				}
				MobTrait trait = TraitLureItem.traitOf(stack);
				return trait == null ? 0xFF7A7A7A : 0xFF000000 | trait.getColor();
			}, LinggangoItems.TRAIT_LURE.get());
			// Boss Souls tint their base layer instead, leaving the other layers untinted.
			event.register((stack, layer) -> layer == 0 ? 0xFF000000 | BossSoulItem.color(stack) : -1,
					LinggangoItems.BOSS_SOUL.get());
		}
	}

	@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static final class ForgeBus {

		private ForgeBus() { }

		@SubscribeEvent
		public static void onTooltip(ItemTooltipEvent event) {
			ItemStack stack = event.getItemStack();
			ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
			if (id == null) {
				return;
			}
			// Matches only items that are the registered item of a Trait with the same registry
			// id, so other items that share the id are skipped.
			MobTrait trait = LHTraits.TRAITS.get().getValue(id);
			if (trait == null || trait.m_5456_() != stack.m_41720_()) {
				return;
			}
			List<Component> tooltip = event.getToolTip();
			int points = Mastery.clientPoints(trait);
			int tier = Mastery.tier(points);
			int next = Mastery.nextNeed(points);
			if (next < 0) {
				tooltip.add(Component.m_237110_("tooltip.linggango_tweaks.mastery.max", Mastery.numeral(tier)).m_130940_(ChatFormatting.DARK_PURPLE));
			} else {
				// Tier 0 shows "-" because numeral(0) is an empty string.
				tooltip.add(Component.m_237110_("tooltip.linggango_tweaks.mastery.line", tier == 0 ? "-" : Mastery.numeral(tier), points, next)
						.m_130940_(ChatFormatting.DARK_PURPLE));
			}
			// The effect line appears only once a tier is reached, since bonus(0) is 0.
			if (tier > 0) {
				String cut = Mastery.percent(Mastery.bonus(tier));
				tooltip.add(Component.m_237110_("tooltip.linggango_tweaks.mastery.effect", cut, cut).m_130940_(ChatFormatting.DARK_PURPLE));
			}
			// Appended to every trait item tooltip, whether or not any mastery points exist.
			tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.trait_symbol.burn").m_130940_(ChatFormatting.DARK_GRAY));
		}
	}
}
