package com.wellevo.linggango.linggango_tweaks.beryl.compat;

import net.minecraftforge.fml.ModList;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * The Jade plugin Jade finds through {@link WailaPlugin}. It hands both registrations to the
 * Create providers, only while Create is loaded, and keeps the client registration so the
 * providers can build accessors later.
 */
@WailaPlugin
public class BerylPlugin implements IWailaPlugin {
	private static IWailaClientRegistration client;

	/** Create's classes are only touched when Create is present. */
	private static boolean createLoaded() {
		return ModList.get().isLoaded("create");
	}

	/** The client registration Jade handed over, or null before registerClient ran. */
	public static IWailaClientRegistration client() {
		return client;
	}

	@Override
	public void register(IWailaCommonRegistration registration) {
		// Checked on each call, so BerylCreate, and Create's classes with it, load only when
		// Create is present.
		if (createLoaded()) BerylCreate.registerCommon(registration);
	}

	@Override
	public void registerClient(IWailaClientRegistration registration) {
		// Kept before the Create check, so it is stored even without Create.
		client = registration;
		if (createLoaded()) BerylCreate.registerClient(registration);
	}
}
