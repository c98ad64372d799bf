/*
 * Connects Create's blocks, entities and items to the Jade overlay. Each nested enum is a
 * singleton provider that Jade looks up by its beryl-namespaced id. Server-side halves write
 * values into a CompoundTag or build item and fluid view groups, and the matching client halves
 * read those back to build tooltip lines, icons and storage views. registerCommon binds the
 * server-data and storage providers. registerClient binds the tooltip components, adds the goggle
 * config keys and changes how the overlay picks its target. It does this by adding a ray-trace
 * callback and by narrowing Jade's shared static entity filter.
 */
package com.wellevo.linggango.linggango_tweaks.beryl.compat;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.equipment.goggles.IHaveHoveringInformation;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.decoration.placard.PlacardBlock;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;
import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.tableCloth.TableClothBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.content.trains.track.TrackBlockOutline;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

import snownee.jade.addon.universal.FluidStorageProvider;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.theme.IThemeHelper;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.IBoxElement;
import snownee.jade.api.ui.IDisplayHelper;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ItemView;
import snownee.jade.api.view.ViewGroup;
import snownee.jade.impl.ui.ScaledTextElement;
import snownee.jade.overlay.RayTracing;
import snownee.jade.util.JadeForgeUtils;

/**
 * Static holder only: the private constructor blocks instances, and every provider lives in a
 * nested enum with one INSTANCE.
 */
public final class BerylCreate {
	/**
	 * Provider ids returned from getUid and used by Jade to tell providers apart. Two further ids
	 * below serve as config keys, not providers.
	 */
	public static final ResourceLocation BACKTANK =       id("create_backtank");
	public static final ResourceLocation BLAZE_BURNER =   id("create_blaze_burner");
	public static final ResourceLocation PLACARD =        id("create_placard");
	public static final ResourceLocation FILTER =         id("create_filter");
	public static final ResourceLocation GOGGLES =        id("create_goggles");
	/**
	 * Config key added with default true in registerClient. Goggles reads it to decide whether
	 * goggle information needs goggles worn.
	 */
	public static final ResourceLocation GOGGLES_REQUIRED=id("create_goggles.requires_goggles");
	/**
	 * Config key added with default false. When true, Goggles only draws while Jade is showing
	 * details.
	 */
	public static final ResourceLocation GOGGLES_DETAILED=id("create_goggles.detailed");
	public static final ResourceLocation CONTRAPTION_ITEMS=id("create_contraption_items");
	public static final ResourceLocation CONTRAPTION_FLUIDS=id("create_contraption_fluids");
	public static final ResourceLocation PACKAGE =        id("create_package");
	public static final ResourceLocation TABLE_CLOTH =    id("create_table_cloth");
	public static final ResourceLocation BOILER_TANKS =   id("create_boiler_tanks");

	/**
	 * Every id shares the "beryl" namespace, so only the path differs between providers.
	 */
	private static ResourceLocation id(String path) {
		return new ResourceLocation("beryl", path);
	}

	private BerylCreate() {}

	/**
	 * Registers the providers that run where block and entity data is gathered. Each block
	 * provider is bound to its block entity class, and each storage provider to the entity or
	 * block entity class it reads. AbstractContraptionEntity gets both an item and a fluid storage
	 * provider.
	 */
	public static void registerCommon(IWailaCommonRegistration registration) {
		registration.registerBlockDataProvider(Backtank.INSTANCE, BacktankBlockEntity.class);
		registration.registerBlockDataProvider(BlazeBurner.INSTANCE, BlazeBurnerBlockEntity.class);
		registration.registerItemStorage(ContraptionItems.INSTANCE, AbstractContraptionEntity.class);
		registration.registerItemStorage(Packages.INSTANCE, PackageEntity.class);
		registration.registerItemStorage(TableCloth.INSTANCE, TableClothBlockEntity.class);
		registration.registerFluidStorage(ContraptionFluids.INSTANCE, AbstractContraptionEntity.class);
		// Bound to every FluidTankBlockEntity; BoilerTanks itself filters out tanks with a running
		// boiler.
		registration.registerFluidStorage(BoilerTanks.INSTANCE, FluidTankBlockEntity.class);
	}

	@OnlyIn(Dist.CLIENT)
	public static void registerClient(IWailaClientRegistration registration) {
		// The two boolean defaults here are what Goggles reads through config.get when the user
		// has not changed them.
		registration.addConfig(GOGGLES_REQUIRED, true);
		registration.addConfig(GOGGLES_DETAILED, false);
		registration.registerBlockComponent(Backtank.INSTANCE, BacktankBlock.class);
		registration.registerBlockComponent(BlazeBurner.INSTANCE, BlazeBurnerBlock.class);
		registration.registerBlockComponent(Placard.INSTANCE, PlacardBlock.class);
		registration.registerBlockIcon(Placard.INSTANCE, PlacardBlock.class);
		// Filters and Goggles are bound to Block.class, so they are asked about every block. Each
		// one checks for its own block entity type inside appendTooltip and returns early
		// otherwise.
		registration.registerBlockComponent(Filters.INSTANCE, Block.class);
		registration.registerBlockComponent(Goggles.INSTANCE, Block.class);
		// The client halves of the storage providers registered in registerCommon are the same
		// enum instances, so one object serves both sides.
		registration.registerItemStorageClient(ContraptionItems.INSTANCE);
		registration.registerItemStorageClient(Packages.INSTANCE);
		registration.registerItemStorageClient(TableCloth.INSTANCE);
		registration.registerFluidStorageClient(ContraptionFluids.INSTANCE);
		registration.registerFluidStorageClient(BoilerTanks.INSTANCE);
		registration.registerEntityComponent(BerylContraption.INSTANCE, AbstractContraptionEntity.class);
		registration.registerEntityIcon(BerylContraption.INSTANCE, AbstractContraptionEntity.class);
		// Hide Create's super glue entity as a target.
		EntityType.m_20632_("create:super_glue").ifPresent(registration::hideTarget);
		// Track curve: surface the picked curve as a targeted accessor.
		registration.addRayTraceCallback(BerylCreate::preferTrackUnderCursor);
		// Contraptions are only hit by the ray trace when BerylContraption allows tracing into them.
		RayTracing.ENTITY_FILTER = RayTracing.ENTITY_FILTER
			.and(entity -> !(entity instanceof AbstractContraptionEntity contraption) || BerylContraption.traceInto(contraption));
	}

	/**
	 * Ray-trace callback: when Create's track outline currently holds a selected curve point, the
	 * result is a block accessor for that track's block entity rather than what Jade found. The
	 * hit is built at the track's own position facing up, not at the cursor point. If no curve
	 * point is selected, the accessor Jade computed is passed through unchanged.
	 */
	@OnlyIn(Dist.CLIENT)
	@Nullable
	@SuppressWarnings("DataFlowIssue")
	private static Accessor<?> preferTrackUnderCursor(HitResult hit, @Nullable Accessor<?> accessor, @Nullable Accessor<?> original) {
		TrackBlockOutline.BezierPointSelection curve = TrackBlockOutline.result;
		// An original entity target is kept, so looking at an entity is never replaced by a track
		// curve behind it.
		if (curve != null && !(original instanceof EntityAccessor)) {
			BlockEntity track = curve.blockEntity();
			BlockHitResult at = new BlockHitResult(Vec3.m_82512_(track.m_58899_()), Direction.UP, track.m_58899_(), false);
			return BerylPlugin.client().blockAccessor()
				.blockState(track.m_58900_()).blockEntity(track).hit(at).build();
		}
		return accessor;
	}

	/**
	 * Backtank air display. The server writes the current air and the capacity enchant level as
	 * ints. The client shows both air and the maximum from BacktankUtil.maxAir(enchant) as
	 * seconds.
	 */
	public enum Backtank implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
		INSTANCE;

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			CompoundTag data = accessor.getServerData();
			// Air is written only when the block entity is a backtank, so a tag without it means
			// nothing to show.
			if (!data.m_128441_("Air")) return;
			IThemeHelper theme = IThemeHelper.get();
			tooltip.add(Component.m_237110_("beryl.create.backtank_air",
				theme.seconds(data.m_128451_("Air")), theme.seconds(BacktankUtil.maxAir(data.m_128451_("Enchant")))));
		}

		@Override
		public void appendServerData(CompoundTag data, BlockAccessor accessor) {
			if (accessor.getBlockEntity() instanceof BacktankBlockEntity backtank) {
				data.m_128405_("Air", backtank.getAirLevel());
				// Only the enchant level crosses to the client; the maximum air is worked out
				// client-side from it.
				data.m_128405_("Enchant", BerylReflect.capacityEnchantLevel(backtank));
			}
		}

		@Override
		public ResourceLocation getUid() {
			return BACKTANK;
		}
	}

	/**
	 * Blaze burner fuel display. The server writes either a Creative flag or a Fuel ordinal plus
	 * Burn time, never both, and nothing when the burner has no active fuel.
	 */
	public enum BlazeBurner implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
		INSTANCE;

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			CompoundTag data = accessor.getServerData();
			// Creative burners show an item icon chosen by heat level plus an infinity label. The
			// heat comes from the block state when it has HEAT_LEVEL, else NONE, and NONE shows
			// nothing.
			if (data.m_128471_("Creative")) {
				var heat = accessor.getBlockState().m_61138_(BlazeBurnerBlock.HEAT_LEVEL)
					? accessor.getBlockState().m_61143_(BlazeBurnerBlock.HEAT_LEVEL) : BlazeBurnerBlock.HeatLevel.NONE;
				if (heat == BlazeBurnerBlock.HeatLevel.NONE) return;
				// SEETHING picks one icon item; every other heat level picks the other.
				tooltip.add(IElementHelper.get().smallItem(new ItemStack(heat == BlazeBurnerBlock.HeatLevel.SEETHING ? Items.f_42782_ : Items.f_42781_)));
				tooltip.append(IThemeHelper.get().info(Component.m_237115_("jade.infinity")));
				return;
			}
			if (!data.m_128441_("Fuel")) return;
			// Compares the ordinal written by appendServerData with SPECIAL's ordinal, so this
			// depends on the declaration order of FuelType. Any fuel declared at or after SPECIAL
			// gets the special icon.
			boolean special = data.m_128451_("Fuel") >= BlazeBurnerBlockEntity.FuelType.SPECIAL.ordinal();
			tooltip.add(IElementHelper.get().smallItem(new ItemStack(special ? Items.f_42782_ : Items.f_42781_)));
			tooltip.append(IThemeHelper.get().seconds(data.m_128451_("Burn")));
		}

		@Override
		public void appendServerData(CompoundTag data, BlockAccessor accessor) {
			if (!(accessor.getBlockEntity() instanceof BlazeBurnerBlockEntity burner)) return;
			// Creative is checked first, so a creative burner never reports fuel or burn time.
			if (burner.isCreative()) {
				data.m_128379_("Creative", true);
			} else if (burner.getActiveFuel() != BlazeBurnerBlockEntity.FuelType.NONE) {
				data.m_128405_("Fuel", burner.getActiveFuel().ordinal());
				data.m_128405_("Burn", burner.getRemainingBurnTime());
			}
		}

		@Override
		public ResourceLocation getUid() {
			return BLAZE_BURNER;
		}
	}

	public enum Placard implements IBlockComponentProvider {
		INSTANCE;

		/**
		 * Any block entity other than a placard counts as holding the empty stack, which both
		 * callers treat as nothing to show.
		 */
		private static ItemStack held(BlockAccessor accessor) {
			return accessor.getBlockEntity() instanceof PlacardBlockEntity placard ? placard.getHeldItem() : ItemStack.f_41583_;
		}

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			ItemStack stack = held(accessor);
			// Shows the held item's name with colour formatting removed.
			if (!stack.m_41619_()) tooltip.add(IDisplayHelper.get().stripColor(stack.m_41786_()));
		}

		@Override
		@Nullable
		public IElement getIcon(BlockAccessor accessor, IPluginConfig config, IElement currentIcon) {
			ItemStack stack = held(accessor);
			// With nothing held, no item icon is supplied by this provider.
			return stack.m_41619_() ? null : IElementHelper.get().item(stack);
		}

		@Override
		public ResourceLocation getUid() {
			return PLACARD;
		}
	}

	/**
	 * Shows the summary of a filter item on the side of a Create block being looked at, only while
	 * details are shown.
	 */
	public enum Filters implements IBlockComponentProvider {
		INSTANCE;

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			if (!accessor.showDetails() || !(accessor.getBlockEntity() instanceof SmartBlockEntity smart)) return;
			FilteringBehaviour behaviour = smart.getBehaviour(FilteringBehaviour.TYPE);
			if (behaviour == null) return;
			// The filter is fetched for the side the player is looking at, so a block with several
			// filtering slots shows the one on that face.
			ItemStack filter = behaviour.getFilter(accessor.getSide());
			if (filter == null || !(filter.m_41720_() instanceof FilterItem item)) return;
			List<Component> summary = item.makeSummary(filter);
			if (summary.isEmpty()) return;
			IElementHelper elements = IElementHelper.get();
			ITooltip inner = elements.tooltip();
			// Each summary line is drawn at half scale inside a bordered box.
			for (Component line : summary) inner.add(new ScaledTextElement(line, 0.5f));
			BoxStyle style = new BoxStyle();
			style.borderWidth = 0.75f;
			IBoxElement box = elements.box(inner, style);
			box.getTooltipRenderer().setPadding(0, 2);
			box.getTooltipRenderer().setPadding(2, 3);
			tooltip.add(box);
		}

		@Override
		public ResourceLocation getUid() {
			return FILTER;
		}
	}

	/**
	 * Renders Create's goggle and hovering lines in the Jade tooltip. It is off until enabled,
	 * since enabledByDefault returns false.
	 */
	public enum Goggles implements IBlockComponentProvider {
		INSTANCE;

		/**
		 * Tag used to match goggle items worn in a Curios head slot.
		 */
		private static final TagKey<Item> GOGGLE_ITEMS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("create", "goggles"));

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			if (config.get(GOGGLES_DETAILED) && !accessor.showDetails()) return;
			Level level = accessor.getLevel();
			// Create may point the overlay at a different position than the targeted block; the
			// block entity at that position supplies the lines.
			BlockEntity target = level.m_7702_(GoggleOverlayRenderer.proxiedOverlayPosition(level, accessor.getPosition()));
			if (target == null) return;
			// A tank whose controller has an active boiler shows nothing here. BoilerTanks
			// likewise returns no fluid groups for such tanks.
			if (target instanceof FluidTankBlockEntity tank && (tank.getControllerBE() != null && tank.getControllerBE().boiler.isActive())) {
				return;
			}
			List<Component> lines = new ArrayList<>();
			// Goggle information is gated on wearing goggles unless the config drops that
			// requirement. Hovering information is always added.
			// Goggles in a Curios head slot count too.
			boolean wearing = !config.get(GOGGLES_REQUIRED) || GogglesItem.isWearingGoggles(accessor.getPlayer())
					|| BerylCurios.isWearing(accessor.getPlayer(), GOGGLE_ITEMS);
			// Goggle lines are added before hovering lines, so that is their order in the tooltip.
			if (wearing && target instanceof IHaveGoggleInformation goggle) goggle.addToGoggleTooltip(lines, accessor.showDetails());
			if (target instanceof IHaveHoveringInformation hover) hover.addToTooltip(lines, accessor.showDetails());
			if (lines.isEmpty()) return;
			IElementHelper elements = IElementHelper.get();
			// Lines are flattened to text to decide their layout. A blank line becomes a 3 by 3
			// spacer, and anything else becomes a text element.
			for (Component line : lines) {
				String text = line.getString();
				if (text.isBlank()) {
					tooltip.add(elements.spacer(3, 3));
				} else if (text.startsWith("    ")) {
					// A leading four-space indent is dropped, for example "    Speed" becomes
					// "Speed". The remaining text is rebuilt as a new component carrying the
					// original line's style.
					tooltip.add(elements.text(Component.m_237113_(text.substring(4)).m_130948_(line.m_7383_())));
				} else {
					tooltip.add(elements.text(line));
				}
			}
		}

		@Override
		public boolean enabledByDefault() {
			return false;
		}

		@Override
		public ResourceLocation getUid() {
			return GOGGLES;
		}
	}

	/**
	 * Lists all items in a contraption's storage as one item group. The result is an empty list
	 * when the entity has no contraption or the contraption has no storage.
	 */
	public enum ContraptionItems implements IServerExtensionProvider<AbstractContraptionEntity, ItemStack>, IClientExtensionProvider<ItemStack, ItemView> {
		INSTANCE;

		@Override
		public List<ViewGroup<ItemStack>> getGroups(ServerPlayer player, ServerLevel level, AbstractContraptionEntity entity, boolean showDetails) {
			Contraption contraption = entity.getContraption();
			if (contraption != null && contraption.getStorage() != null) {
				return List.of(JadeForgeUtils.fromItemHandler(contraption.getStorage().getAllItems(), 54, 0));
			}
			return List.of();
		}

		@Override
		public List<ClientViewGroup<ItemView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<ItemStack>> groups) {
			// Each server group maps to a client group of ItemView, built per stack.
			return ClientViewGroup.map(groups, ItemView::new, null);
		}

		@Override
		public ResourceLocation getUid() {
			return CONTRAPTION_ITEMS;
		}
	}

	/**
	 * Lists a contraption's fluid storage. It has the same null guards as ContraptionItems, and
	 * its client view is built by Jade's own fluid provider.
	 */
	public enum ContraptionFluids implements IServerExtensionProvider<AbstractContraptionEntity, CompoundTag>, IClientExtensionProvider<CompoundTag, FluidView> {
		INSTANCE;

		@Override
		public List<ViewGroup<CompoundTag>> getGroups(ServerPlayer player, ServerLevel level, AbstractContraptionEntity entity, boolean showDetails) {
			Contraption contraption = entity.getContraption();
			if (contraption != null && contraption.getStorage() != null) {
				return JadeForgeUtils.fromFluidHandler(contraption.getStorage().getFluids());
			}
			return List.of();
		}

		@Override
		public List<ClientViewGroup<FluidView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<CompoundTag>> groups) {
			return FluidStorageProvider.INSTANCE.getClientGroups(accessor, groups);
		}

		@Override
		public ResourceLocation getUid() {
			return CONTRAPTION_FLUIDS;
		}
	}

	/**
	 * Shows the items inside a package entity, read from its box stack through
	 * PackageItem.getContents.
	 */
	public enum Packages implements IServerExtensionProvider<PackageEntity, ItemStack>, IClientExtensionProvider<ItemStack, ItemView> {
		INSTANCE;

		@Override
		public List<ViewGroup<ItemStack>> getGroups(ServerPlayer player, ServerLevel level, PackageEntity entity, boolean showDetails) {
			return List.of(JadeForgeUtils.fromItemHandler(PackageItem.getContents(entity.box), 54, 0));
		}

		@Override
		public List<ClientViewGroup<ItemView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<ItemStack>> groups) {
			return ClientViewGroup.map(groups, ItemView::new, null);
		}

		@Override
		public ResourceLocation getUid() {
			return PACKAGE;
		}
	}

	/**
	 * Shows the items a table cloth renders as one plain group, without the item-handler
	 * conversion the other providers use.
	 */
	public enum TableCloth implements IServerExtensionProvider<TableClothBlockEntity, ItemStack>, IClientExtensionProvider<ItemStack, ItemView> {
		INSTANCE;

		@Override
		public List<ViewGroup<ItemStack>> getGroups(ServerPlayer player, ServerLevel level, TableClothBlockEntity cloth, boolean showDetails) {
			return List.of(new ViewGroup<>(cloth.getItemsForRender()));
		}

		@Override
		public List<ClientViewGroup<ItemView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<ItemStack>> groups) {
			return ClientViewGroup.map(groups, ItemView::new, null);
		}

		@Override
		public ResourceLocation getUid() {
			return TABLE_CLOTH;
		}
	}

	/**
	 * Fluid storage for Create tanks. It returns an empty list when the tank's controller has an
	 * active boiler, and otherwise delegates to Jade's default fluid provider.
	 */
	public enum BoilerTanks implements IServerExtensionProvider<FluidTankBlockEntity, CompoundTag>, IClientExtensionProvider<CompoundTag, FluidView> {
		INSTANCE;

		@Override
		public @Nullable List<ViewGroup<CompoundTag>> getGroups(ServerPlayer player, ServerLevel level, FluidTankBlockEntity tank, boolean showDetails) {
			FluidTankBlockEntity controller = tank.getControllerBE();
			// A null controller skips the boiler check and falls through to the default provider.
			if (controller != null && controller.boiler.isActive()) return List.of();
			return FluidStorageProvider.INSTANCE.getGroups(player, level, tank, showDetails);
		}

		@Override
		public List<ClientViewGroup<FluidView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<CompoundTag>> groups) {
			return FluidStorageProvider.INSTANCE.getClientGroups(accessor, groups);
		}

		@Override
		public ResourceLocation getUid() {
			return BOILER_TANKS;
		}
	}
}
