/*
 * Runs on every registry registration and picks out structure sets, so SparseStructures can act on
 * each set as it is registered, together with its id.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.structure;

import com.wellevo.linggango.linggango_tweaks.worldgen.SparseStructures;
import com.mojang.serialization.Lifecycle;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Intercepts structure-set registration and hands each set to {@link SparseStructures}. */
@Mixin(MappedRegistry.class)
public class SparseStructureSetMixin {

    /**
     * HEAD runs before the entry is stored. Without cancellation, registration then goes on as
     * usual with the same value.
     */
    @Inject(method = "register", at = @At("HEAD"))
    private void linggango$spreadStructureSets(final ResourceKey<?> key, final Object value, final Lifecycle lifecycle,
                                               final CallbackInfoReturnable<Holder.Reference<?>> cir) {
        // Values of any other type pass through untouched.
        if (value instanceof StructureSet set) {
            // The set is passed together with the key's m_135782_() value.
            SparseStructures.apply(key.m_135782_(), set);
        }
    }
}
