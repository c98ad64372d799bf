package com.wellevo.linggango.linggango_tweaks.machinery.setup;

import com.wellevo.linggango.linggango_tweaks.machinery.Ref;
import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry entries of the machinery part: the menus of the controller and port screens. Each menu
 * is opened with the position of its block entity, which the client reads back to find it.
 */
public final class MMRegistration {
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, Ref.MOD_ID);
	
	public static final RegistryObject<MenuType<MachineControllerMenu>> CONTROLLER_MENU =
			MENUS.register("machine_controller", () -> IForgeMenuType.create(MachineControllerMenu::fromNetwork));
	public static final RegistryObject<MenuType<EnergyPortMenu>> ENERGY_PORT_MENU =
			MENUS.register("energy_port", () -> IForgeMenuType.create(EnergyPortMenu::fromNetwork));
	public static final RegistryObject<MenuType<FluidPortMenu>> FLUID_PORT_MENU =
			MENUS.register("fluid_port", () -> IForgeMenuType.create(FluidPortMenu::fromNetwork));
	
	/** Squared reach within which a player may keep a machinery screen open or open one. */
	public static final double MAX_DISTANCE_SQR = 64.0;
	
	private MMRegistration() {}
	
	public static void register(IEventBus modEventBus) {
		MENUS.register(modEventBus);
	}
	
	/**
	 * The block entity of the given class at pos in the player's level, for a menu opened on the
	 * client; anything else there is an error, since the server only opens it on that block entity.
	 */
	public static <T extends BlockEntity> T blockEntityAt(Inventory inventory, BlockPos pos, Class<T> type) {
		final BlockEntity be = inventory.f_35978_.m_9236_().m_7702_(pos);
		if (!type.isInstance(be)) throw new IllegalStateException("No " + type.getSimpleName() + " at " + pos);
		return type.cast(be);
	}
	
	/** A screen stays open while its block entity is there and the player is within reach of it. */
	public static boolean stillValid(BlockEntity be, Player player) {
		if (be.m_58901_()) return false;
		final BlockPos pos = be.m_58899_();
		return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= MAX_DISTANCE_SQR;
	}
}
