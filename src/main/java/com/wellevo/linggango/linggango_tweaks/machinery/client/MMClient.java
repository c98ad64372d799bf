package com.wellevo.linggango.linggango_tweaks.machinery.client;

import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register.EnergyPortScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.register.ItemPortScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-only wiring of the machinery part: binds the controller and port screens to their menus.
 */
public final class MMClient {
	private MMClient() {}
	
	/**
	 * Client-only: it registers screen classes, and must be given the mod event bus before client
	 * setup fires.
	 */
	public static void init(IEventBus modEventBus) {
		// enqueueWork moves the binding to the main thread, since setup events can run in parallel.
		modEventBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() -> {
			// Each menu type gets one screen factory. A menu with none here has no screen to open
			// on the client.
			MenuScreens.m_96206_(MMRegistration.CONTROLLER_MENU.get(), MachineControllerScreen::new);
			MenuScreens.m_96206_(MMRegistration.ENERGY_PORT_MENU.get(), EnergyPortScreen::new);
			MenuScreens.m_96206_(MMRegistration.FLUID_PORT_MENU.get(), FluidPortScreen::new);
			MenuScreens.m_96206_(MMRegistration.ITEM_PORT_MENU.get(), ItemPortScreen::new);
		}));
	}
}
