package com.wellevo.linggango.linggango_tweaks.machinery.net.packet;

import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register.FluidPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: the player clicked a tank of the fluid port at pos while holding a fluid
 * container; the server swaps fluid between the two.
 */
public class FluidPortInteractPkt {
	private final BlockPos pos;
	
	public FluidPortInteractPkt(BlockPos pos) {
		this.pos = pos;
	}
	
	public FluidPortInteractPkt(FriendlyByteBuf buf) {
		// This reads only the position, in the same order toBytes writes it.
		this.pos = buf.m_130135_();
	}
	
	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
	}
	
	public void handle(Supplier<NetworkEvent.Context> ctx) {
		// The work runs on the server thread, while the packet is marked handled at once.
		ctx.get().enqueueWork(() -> {
			final ServerPlayer player = ctx.get().getSender();
			if (player != null) apply(player, pos);
		});
		ctx.get().setPacketHandled(true);
	}
	
	/** Swaps fluid when there is a fluid port at pos within reach; returns whether fluid moved. */
	public static boolean apply(ServerPlayer player, BlockPos pos) {
		// The position comes from the client, so the port's type and reach are checked before any
		// fluid moves.
		if (!(player.m_9236_().m_7702_(pos) instanceof FluidPortBlockEntity port)) return false;
		if (!MMRegistration.stillValid(port, player)) return false;
		return port.interact(player);
	}
}
