package com.wellevo.linggango.linggango_tweaks.machinery.net;

import com.wellevo.linggango.linggango_tweaks.machinery.Ref;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.FluidPortInteractPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.OpenMachineryScreenPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.ToggleRedstoneModePkt;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Simple channel for the machinery screens' requests to the server. */
public final class MMNetwork {
	// Clients with a different version are refused. Bump on any wire-format change.
	private static final String PROTOCOL_VERSION = "1";
	
	/**
	 * Both sides accept only an identical version string, so a peer with any other version is
	 * refused.
	 */
	public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
			new ResourceLocation(Ref.MOD_ID, "machinery"),
			() -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	
	/**
	 * This is set before any registration, so a second call returns at once and no id is used
	 * twice.
	 */
	private static boolean registered;
	
	private MMNetwork() {}
	
	/** Registers the packets once; ids follow the order below, so inserting one needs a protocol bump. */
	public static void register() {
		if (registered) return;
		registered = true;
		// The ids run 0, 1 and 2 in the order below. The last registration takes id without ++, so
		// a packet added after it needs the ++ added there first.
		int id = 0;
		
		// Client -> server: open the screen of a controller or port (the controller's port list, a port's back button).
		INSTANCE.messageBuilder(OpenMachineryScreenPkt.class, id++, NetworkDirection.PLAY_TO_SERVER)
				.decoder(OpenMachineryScreenPkt::new).encoder(OpenMachineryScreenPkt::toBytes)
				.consumerMainThread(OpenMachineryScreenPkt::handle).add();
		
		// Client -> server: set a controller's redstone mode.
		INSTANCE.messageBuilder(ToggleRedstoneModePkt.class, id++, NetworkDirection.PLAY_TO_SERVER)
				.decoder(ToggleRedstoneModePkt::new).encoder(ToggleRedstoneModePkt::toBytes)
				.consumerMainThread(ToggleRedstoneModePkt::handle).add();
		
		// Client -> server: swap fluid between the held container and a fluid port.
		INSTANCE.messageBuilder(FluidPortInteractPkt.class, id, NetworkDirection.PLAY_TO_SERVER)
				.decoder(FluidPortInteractPkt::new).encoder(FluidPortInteractPkt::toBytes)
				.consumerMainThread(FluidPortInteractPkt::handle).add();
	}
}
