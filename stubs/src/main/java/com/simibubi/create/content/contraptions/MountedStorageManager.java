// Stand-in for Create's MountedStorageManager: only what this project calls.
package com.simibubi.create.content.contraptions;

import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * Both always return null here, unlike Create.
 */
public class MountedStorageManager {
    public IItemHandlerModifiable getAllItems() {
        return null;
    }

    public IFluidHandler getFluids() {
        return null;
    }
}
