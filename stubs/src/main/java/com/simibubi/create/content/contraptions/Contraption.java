// Stand-in for Create's Contraption: only what this project calls.
package com.simibubi.create.content.contraptions;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class Contraption {
    protected Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = new HashMap<>();
    /**
     * Stays null here; Create's Contraption creates one when constructed.
     */
    protected MountedStorageManager storage;

    public Map<BlockPos, StructureTemplate.StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public MountedStorageManager getStorage() {
        return storage;
    }
}
