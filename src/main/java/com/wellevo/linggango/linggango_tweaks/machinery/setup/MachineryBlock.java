package com.wellevo.linggango.linggango_tweaks.machinery.setup;

import com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register.MachineControllerBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.OpenMachineryScreenPkt;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The block of a machine part (a port or a controller): it makes the part's block entity with the
 * type of its registry group, opens the block entity's menu when used and, when the part has one,
 * runs its server ticker. A controller checks its structure again when a neighbour changes.
 */
public class MachineryBlock extends BaseEntityBlock {
	/** Makes the part's block entity with its registered type. */
	@FunctionalInterface
	public interface Factory {
		BlockEntity create(BlockEntityType<?> type, BlockPos pos, BlockState state);
	}
	
	private final RegistryGroupHolder group;
	private final Factory factory;
	/**
	 * Null for parts that do not tick, such as controllers and item ports.
	 */
	@Nullable
	private final BlockEntityTicker<BlockEntity> ticker;
	
	public MachineryBlock(RegistryGroupHolder group, Factory factory, @Nullable BlockEntityTicker<BlockEntity> ticker) {
		super(BlockBehaviour.Properties.m_284310_().m_60913_(3.5F, 6.0F).m_60999_());
		this.group = group;
		this.factory = factory;
		this.ticker = ticker;
	}
	
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// The type is read from the group at creation time, so this only works once registration
		// has filled it.
		return factory.create(group.getBlockEntityType().get(), pos, state);
	}
	
	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Only the server ticks, and only parts that have a ticker.
		return level.f_46443_ || ticker == null ? null : m_152132_(type, group.getBlockEntityType().get(), ticker);
	}
	
	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// The client only reports success; the server opens the menu with the position, which the
		// client's menu reads back to find the block entity.
		if (level.f_46443_) return InteractionResult.SUCCESS;
		// A player that is not a ServerPlayer, or a position with no provider, gets no screen, but
		// the use is still consumed.
		MenuProvider provider = player instanceof ServerPlayer serverPlayer ? OpenMachineryScreenPkt.findProvider(serverPlayer, pos) : null;
		// The position goes out as the menu's extra data.
		if (provider != null) NetworkHooks.openScreen((ServerPlayer) player, provider, pos);
		return InteractionResult.CONSUME;
	}
	
	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
		super.m_6861_(state, level, pos, block, fromPos, isMoving);
		// Ports only get super's behaviour; a controller rechecks its structure on every neighbour
		// change, whatever changed.
		if (level.m_7702_(pos) instanceof MachineControllerBlockEntity controller) controller.checkStructure();
	}
	
	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}
}
