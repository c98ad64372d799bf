/*
 * Gives SparseStructures a veto over each structure start attempt. The check runs before the
 * generator does any of its own work for the entry, and a veto makes the attempt report failure.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.structure;

import com.wellevo.linggango.linggango_tweaks.worldgen.SparseStructures;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Rejects structure starts that lose their fair share according to {@link SparseStructures}. */
@Mixin(ChunkGenerator.class)
public class FairShareStructureMixin {

    /**
     * HEAD with cancellable lets a veto skip the whole original method, so no start is placed for
     * this entry in this chunk.
     */
    @Inject(
            method = "tryGenerateStructure",
            at = @At("HEAD"),
            cancellable = true)
    private void linggango$fairShare(StructureSet.StructureSelectionEntry entry, StructureManager structureManager,
                                     RegistryAccess registryAccess, RandomState random,
                                     StructureTemplateManager templateManager, long levelSeed, ChunkAccess chunk,
                                     ChunkPos chunkPos, SectionPos references,
                                     CallbackInfoReturnable<Boolean> cir) {
        // Only the entry, the level seed and the chunk position feed the decision. The manager,
        // registries, random state, template manager, chunk and section references are passed
        // through unused.
        if (SparseStructures.losesFairShare(entry, levelSeed, chunkPos)) {
            // Returning false reports that no structure was generated. When losesFairShare is
            // false the original method runs unchanged.
            cir.setReturnValue(false);
        }
    }
}
