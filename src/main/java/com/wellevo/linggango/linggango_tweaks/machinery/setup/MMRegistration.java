package com.wellevo.linggango.linggango_tweaks.machinery.setup;

import com.wellevo.linggango.linggango_tweaks.machinery.Ref;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.model.ControllerModel;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortBlockItem;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.register.ItemPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.register.ItemPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.loader.ControllerLoader;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Registry entries of the machinery part: the menus of the controller and port screens, and the
 * port and controller blocks, each with its item and block entity type under one id. Each menu
 * is opened with the position of its block entity, which the client reads back to find it.
 */
public final class MMRegistration {
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, Ref.MOD_ID);
	
	/**
	 * The client builds each menu through its fromNetwork, from the block position the server
	 * sends along.
	 */
	public static final RegistryObject<MenuType<MachineControllerMenu>> CONTROLLER_MENU =
			MENUS.register("machine_controller", () -> IForgeMenuType.create(MachineControllerMenu::fromNetwork));
	public static final RegistryObject<MenuType<EnergyPortMenu>> ENERGY_PORT_MENU =
			MENUS.register("energy_port", () -> IForgeMenuType.create(EnergyPortMenu::fromNetwork));
	public static final RegistryObject<MenuType<FluidPortMenu>> FLUID_PORT_MENU =
			MENUS.register("fluid_port", () -> IForgeMenuType.create(FluidPortMenu::fromNetwork));
	public static final RegistryObject<MenuType<ItemPortMenu>> ITEM_PORT_MENU =
			MENUS.register("item_port", () -> IForgeMenuType.create(ItemPortMenu::fromNetwork));
	
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, Ref.MOD_ID);
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, Ref.MOD_ID);
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, Ref.MOD_ID);
	
	/** Makes a port's block entity for its model and side. */
	@FunctionalInterface
	private interface PortFactory {
		BlockEntity create(BlockEntityType<?> type, BlockPos pos, BlockState state, PortModel model, boolean input);
	}
	
	/** Makes a port's block item from its model, group and side. */
	@FunctionalInterface
	private interface PortItemFactory {
		Item create(PortModel model, RegistryGroupHolder group, boolean input);
	}
	
	static {
		// An input and an output port of each kind, e.g. item_input_port "Item Input Port".
		ports("Item", new ItemPortStorageModel(3, 3, 64), ItemPortBlockEntity::new, null, MMRegistration::blockItem);
		// The casts hold because each port's block entity type only makes that port's block
		// entity.
		ports("Fluid", new FluidPortStorageModel(1, 1, 16_000), FluidPortBlockEntity::new,
				(level, pos, state, be) -> FluidPortBlockEntity.serverTick(level, pos, state, (FluidPortBlockEntity) be), FluidPortBlockItem::new);
		ports("Energy", new EnergyPortStorageModel(100_000, 1_000, 1_000), EnergyPortBlockEntity::new,
				(level, pos, state, be) -> EnergyPortBlockEntity.serverTick(level, pos, state, (EnergyPortBlockEntity) be), MMRegistration::blockItem);
	}
	
	/** Squared reach within which a player may keep a machinery screen open or open one. */
	public static final double MAX_DISTANCE_SQR = 64.0;
	
	private MMRegistration() {}
	
	/** Attaches the registers; a controller block is added for each definition ControllerLoader has loaded by now. */
	public static void register(IEventBus modEventBus) {
		// Only definitions loaded before this call get a block, so ControllerLoader.loadAll must
		// run first.
		for (ControllerModel model : ControllerLoader.CONTROLLER_MODELS.values()) {
			// The block id is the controller id plus _controller, e.g. id furnace gives
			// furnace_controller. Controllers have no ticker.
			group(model.id() + "_controller", g -> new MachineryBlock(g,
					(type, pos, state) -> new MachineControllerBlockEntity(type, pos, state, model), null), g -> blockItem(null, g, false));
		}
		// All entries are added above, before the registers are put on the bus.
		MENUS.register(modEventBus);
		BLOCKS.register(modEventBus);
		ITEMS.register(modEventBus);
		BLOCK_ENTITIES.register(modEventBus);
	}
	
	private static void ports(String kind, IPortStorageModel storage, PortFactory factory,
			@Nullable BlockEntityTicker<BlockEntity> ticker, PortItemFactory item) {
		// Input comes first, then output. Each side gets its own PortModel and block, but both
		// share the same storage model instance.
		for (boolean input : new boolean[] {true, false}) {
			final String side = input ? "Input" : "Output";
			// E.g. kind Fluid and side Output give the id fluid_output_port and the name Fluid
			// Output Port.
			final PortModel model = new PortModel((kind + "_" + side + "_port").toLowerCase(Locale.ROOT), kind + " " + side + " Port", storage);
			group(model.id(), g -> new MachineryBlock(g, (type, pos, state) -> factory.create(type, pos, state, model, input), ticker),
					g -> item.create(model, g, input));
		}
	}
	
	/**
	 * Registers a part's block, item and block entity type under one id; the block and item are
	 * made with the group, and the type makes its block entities through the block.
	 */
	private static void group(String id, Function<RegistryGroupHolder, Block> block, Function<RegistryGroupHolder, Item> item) {
		// A one-slot array lets the suppliers below reach the group, which is built only after
		// them; they run at registration, by which time group[0] is set.
		final RegistryGroupHolder[] group = new RegistryGroupHolder[1];
		final RegistryObject<Block> blockObject = BLOCKS.register(id, () -> block.apply(group[0]));
		group[0] = new RegistryGroupHolder(blockObject, ITEMS.register(id, () -> item.apply(group[0])),
				BLOCK_ENTITIES.register(id, () -> BlockEntityType.Builder.m_155273_(((EntityBlock) blockObject.get())::m_142194_, blockObject.get()).m_58966_(null)));
	}
	
	/**
	 * Model and side are ignored. The signature matches PortItemFactory so that ports with no item
	 * of their own can use it.
	 */
	private static Item blockItem(PortModel model, RegistryGroupHolder group, boolean input) {
		return new BlockItem(group.getBlock().get(), new Item.Properties());
	}
	
	/**
	 * The block entity of the given class at pos in the player's level, for a menu opened on the
	 * client; anything else there is an error, since the server only opens it on that block entity.
	 */
	public static <T extends BlockEntity> T blockEntityAt(Inventory inventory, BlockPos pos, Class<T> type) {
		// pos comes from the network, so any block entity, or none, may be found there.
		final BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
		// A missing or different block entity fails here instead of yielding a menu with no
		// source.
		if (!type.isInstance(be)) throw new IllegalStateException("No " + type.getSimpleName() + " at " + pos);
		return type.cast(be);
	}
	
	/** A screen stays open while its block entity is there and the player is within reach of it. */
	public static boolean stillValid(BlockEntity be, Player player) {
		if (be.m_58901_()) return false;
		final BlockPos pos = be.m_58899_();
		// The + 0.5 measures to the block's centre. E.g. a player exactly 8 blocks from it is
		// still in reach, since 64 <= 64.
		return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= MAX_DISTANCE_SQR;
	}
}
