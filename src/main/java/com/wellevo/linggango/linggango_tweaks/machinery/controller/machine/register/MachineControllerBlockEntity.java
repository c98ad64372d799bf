package com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register;

import com.wellevo.linggango.linggango_tweaks.machinery.model.ControllerModel;
import com.wellevo.linggango.linggango_tweaks.machinery.model.StructureModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.recipe.RecipeStateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A machine controller: the structure it has formed (none until formed), the positions of the
 * ports that belong to it, the recipe it is running and its redstone mode. Its saved state goes to
 * clients on every change, as a port's does. With no structure patterns here, it is formed while
 * ports touch its faces (see checkStructure).
 */
public class MachineControllerBlockEntity extends BlockEntity implements MenuProvider {
	/**
	 * Save keys. Renaming one means data saved under the old key is not read on load.
	 */
	private static final String REDSTONE_KEY = "redstoneMode";
	private static final String STRUCTURE_KEY = "structure";
	private static final String PORTS_KEY = "ports";
	
	/** How the controller reacts to a redstone signal; the screen cycles them by ordinal. */
	public enum RedstoneMode {
		/**
		 * The order matters: the ordinal is what gets saved and what the screen cycles, so
		 * reordering changes saved modes.
		 */
		IGNORED("Ignored"),
		ACTIVE_WITH_SIGNAL("Active with signal"),
		ACTIVE_WITHOUT_SIGNAL("Active without signal");
		
		private final String displayName;
		
		RedstoneMode(String displayName) {
			this.displayName = displayName;
		}
		
		public String displayName() {
			return displayName;
		}
		
		/** Whether a controller in this mode runs with the given signal. */
		public boolean allowsRun(boolean powered) {
			// There is no default branch, so a new mode fails to compile until it gets a case
			// here.
			return switch (this) {
				case IGNORED -> true;
				case ACTIVE_WITH_SIGNAL -> powered;
				case ACTIVE_WITHOUT_SIGNAL -> !powered;
			};
		}
	}
	
	private final ControllerModel model;
	@Nullable
	private StructureModel structure;
	@Nullable
	private RecipeStateModel recipeState;
	private final List<BlockPos> portPositions = new ArrayList<>();
	private RedstoneMode redstoneMode = RedstoneMode.IGNORED;
	
	public MachineControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, ControllerModel model) {
		super(type, pos, state);
		this.model = model;
	}
	
	public ControllerModel getModel() {
		return model;
	}
	
	/** The formed structure, or null while the controller is not formed. */
	@Nullable
	public StructureModel getStructure() {
		return structure;
	}
	
	/** Forms the structure with its ports, or un-forms it (null), which forgets the ports. */
	public void setStructure(@Nullable StructureModel structure, List<BlockPos> ports) {
		// Ports are kept only with a structure, so an unformed controller never holds ports.
		this.structure = structure;
		this.portPositions.clear();
		if (structure != null) this.portPositions.addAll(ports);
		m_6596_();
	}
	
	/**
	 * On the server, forms the controller while port block entities touch any of its six faces, as
	 * a structure named after its model with those ports, and un-forms it when none do; only a
	 * change is stored and sent.
	 */
	public void checkStructure() {
		// Clients only receive the server's result. With no level yet, nothing is checked.
		if (f_58857_ == null || f_58857_.m_5776_()) return;
		final List<BlockPos> ports = new ArrayList<>();
		for (Direction side : Direction.values()) {
			// Only the six direct neighbours count, so ports further away never join.
			final BlockPos pos = m_58899_().m_121945_(side);
			if (f_58857_.m_7702_(pos) instanceof IPortBlockEntity) ports.add(pos);
		}
		final StructureModel formed = ports.isEmpty() ? null : new StructureModel(model.id(), model.name(), model.maxParallelRecipes());
		// Both lists follow Direction.values() order, so the same faces give equal lists.
		if (!Objects.equals(formed, structure) || !ports.equals(portPositions)) setStructure(formed, ports);
	}
	
	@Override
	public void onLoad() {
		super.onLoad();
		// Re-checking on load picks up neighbours that changed while the controller was unloaded.
		checkStructure();
	}
	
	public List<BlockPos> getPortPositions() {
		// This is the live list. Changes made through it bypass setStructure and the client sync.
		return portPositions;
	}
	
	@Nullable
	public RecipeStateModel getRecipeState() {
		return recipeState;
	}
	
	public void setRecipeState(@Nullable RecipeStateModel recipeState) {
		// Neither marked changed nor saved, so the recipe state lives only in memory.
		this.recipeState = recipeState;
	}
	
	public RedstoneMode getRedstoneMode() {
		return redstoneMode;
	}
	
	public int getRedstoneModeOrdinal() {
		return redstoneMode.ordinal();
	}
	
	public String getRedstoneModeName() {
		return redstoneMode.displayName();
	}
	
	/**
	 * Sets the mode by ordinal; an ordinal outside the modes is refused and leaves the mode as it
	 * is. Returns whether it was accepted.
	 */
	public boolean setRedstoneMode(int ordinal) {
		final RedstoneMode[] modes = RedstoneMode.values();
		// With three modes, 3 or -1 is refused.
		if (ordinal < 0 || ordinal >= modes.length) return false;
		// Setting the current mode again returns true without a save or sync.
		if (redstoneMode != modes[ordinal]) {
			redstoneMode = modes[ordinal];
			m_6596_();
		}
		return true;
	}
	
	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_(REDSTONE_KEY, redstoneMode.ordinal());
		if (structure != null) {
			final CompoundTag formed = new CompoundTag();
			formed.m_128359_("id", structure.id());
			formed.m_128359_("name", structure.name());
			formed.m_128405_("maxParallelRecipes", structure.maxParallelRecipes());
			tag.m_128365_(STRUCTURE_KEY, formed);
		}
		// Ports are written even when empty, as packed BlockPos longs, in list order.
		tag.m_128388_(PORTS_KEY, portPositions.stream().mapToLong(BlockPos::m_121878_).toArray());
	}
	
	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		final int ordinal = tag.m_128451_(REDSTONE_KEY);
		// A missing key reads as 0, which is IGNORED. An out-of-range ordinal also falls back to
		// IGNORED.
		redstoneMode = ordinal >= 0 && ordinal < RedstoneMode.values().length ? RedstoneMode.values()[ordinal] : RedstoneMode.IGNORED;
		final CompoundTag formed = tag.m_128469_(STRUCTURE_KEY);
		// A structure is built only when the key exists. A formed tag with missing fields yields
		// empty strings and 0.
		structure = tag.m_128441_(STRUCTURE_KEY) ? new StructureModel(formed.m_128461_("id"), formed.m_128461_("name"), formed.m_128451_("maxParallelRecipes")) : null;
		// The port list is replaced, never merged.
		portPositions.clear();
		for (long packed : tag.m_128467_(PORTS_KEY)) portPositions.add(BlockPos.m_122022_(packed));
	}
	
	@Override
	public CompoundTag m_5995_() {
		final CompoundTag tag = new CompoundTag();
		// The update tag is the full save, so clients get the mode, structure and ports together.
		m_183515_(tag);
		return tag;
	}
	
	@Override
	public @Nullable Packet<ClientGamePacketListener> m_58483_() {
		// The packet carries the update tag above.
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}
	
	@Override
	public void m_6596_() {
		// Only the server marks and sends; 2 sends the change to clients.
		if (f_58857_ != null && !f_58857_.m_5776_()) {
			super.m_6596_();
			f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
		}
	}
	
	@Override
	public Component m_5446_() {
		return Component.m_237113_(model.name());
	}
	
	@Override
	public @Nullable AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
		// Each opening gets a new menu, handed this block entity directly.
		return new MachineControllerMenu(windowId, inventory, this);
	}
}
