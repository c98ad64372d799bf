package com.wellevo.linggango.linggango_tweaks.machinery.client;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side hand-off of the machine a port screen was opened from: the controller screen sets
 * its position before asking the server to open a port, and the port screen takes it once, so its
 * back button (and closing) returns to that machine.
 */
public final class MachineryScreenReturn {
	@Nullable
	private static BlockPos pending;
	
	private MachineryScreenReturn() {}
	
	public static void set(@Nullable BlockPos controllerPos) {
		// Null clears the pending position, so the next port screen gets no back target.
		pending = controllerPos;
	}
	
	/** The pending return position, cleared by the read, so only the next screen gets it. */
	@Nullable
	public static BlockPos take() {
		// Reading clears it, so a second take returns null.
		final BlockPos pos = pending;
		pending = null;
		return pos;
	}
}
