// Stand-in for Extra Hostile Networks' SimulationModelingTileEntity: only what this project calls.
package net.lmor.extrahnn.tile;

import dev.shadowsoffire.placebo.cap.InternalItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the three-slot inventory is reachable; no crafting, energy or tick logic runs in this stub.
 */
public class SimulationModelingTileEntity extends BlockEntity {
    private final SimulatorModelingItemHandler inventory = new SimulatorModelingItemHandler();
    private boolean startCraft;
    protected int runtime;
    private int energyCost;
    private boolean upgradeModuleStack;
    private boolean upgradeDataKill;

    public SimulationModelingTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public SimulatorModelingItemHandler getInventory() {
        return inventory;
    }

    public class SimulatorModelingItemHandler extends InternalItemHandler {
        public SimulatorModelingItemHandler() {
            super(3);
        }
    }
}
