package com.wellevo.linggango.linggango_tweaks.machinery.net.packet;

import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Client -> server: open the screen of the controller or port at pos for the sender.
 */
public class OpenMachineryScreenPkt {
	private final BlockPos pos;
	
	public OpenMachineryScreenPkt(BlockPos pos) {
		this.pos = pos;
	}
	
	public OpenMachineryScreenPkt(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
	}
	
	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
	}
	
	public BlockPos getPos() {
		return pos;
	}
	
	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			final ServerPlayer player = ctx.get().getSender();
			// A missing sender ends the work without opening anything.
			if (player == null) return;
			final MenuProvider provider = findProvider(player, pos);
			// openScreen with pos sends the position along, and the menus' fromNetwork reads it
			// back to find the block entity.
			if (provider != null) NetworkHooks.openScreen(player, provider, pos);
		});
		ctx.get().setPacketHandled(true);
	}
	
	/**
	 * The screen to open: only a machine controller or a port, and only within the player's reach;
	 * anything else (an unloaded or foreign block, a far one) opens nothing.
	 */
	@Nullable
	public static MenuProvider findProvider(ServerPlayer player, BlockPos pos) {
		final BlockEntity be = player.m_9236_().m_7702_(pos);
		// The block entity must first be a controller or a port, and then also a menu provider, or
		// nothing opens.
		if (!(be instanceof MachineControllerBlockEntity) && !(be instanceof IPortBlockEntity)) return null;
		if (!(be instanceof MenuProvider provider)) return null;
		// The reach check runs last, against the server's own block entity at pos.
		return MMRegistration.stillValid(be, player) ? provider : null;
	}
}
