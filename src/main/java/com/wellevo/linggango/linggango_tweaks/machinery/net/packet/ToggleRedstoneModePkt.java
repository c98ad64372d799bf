package com.wellevo.linggango.linggango_tweaks.machinery.net.packet;

import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: set the redstone mode of the controller at pos to the mode with the given
 * ordinal (the screen sends the next one in the cycle).
 */
public class ToggleRedstoneModePkt {
	private final BlockPos pos;
	private final int mode;
	
	public ToggleRedstoneModePkt(BlockPos pos, int mode) {
		this.pos = pos;
		this.mode = mode;
	}
	
	public ToggleRedstoneModePkt(FriendlyByteBuf buf) {
		// Decoding must read pos and then mode, the order toBytes writes them.
		this.pos = buf.m_130135_();
		this.mode = buf.m_130242_();
	}
	
	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
		buf.m_130130_(mode);
	}
	
	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			final ServerPlayer player = ctx.get().getSender();
			if (player != null) apply(player, pos, mode);
		});
		ctx.get().setPacketHandled(true);
	}
	
	/**
	 * Sets the mode when there is a controller at pos within the player's reach and the ordinal
	 * names a mode; returns whether it was set. The change is saved and sent to clients by the
	 * block entity, so the screen shows it on its next frame.
	 */
	public static boolean apply(ServerPlayer player, BlockPos pos, int mode) {
		// The type and reach checks come before the ordinal is used, so a far or foreign block is
		// left unchanged.
		if (!(player.m_9236_().m_7702_(pos) instanceof MachineControllerBlockEntity controller)) return false;
		if (!MMRegistration.stillValid(controller, player)) return false;
		return controller.setRedstoneMode(mode);
	}
}
