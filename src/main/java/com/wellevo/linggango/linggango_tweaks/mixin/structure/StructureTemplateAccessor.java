/*
 * Makes two of a template's private lists readable. Mixin generates the implementations, and
 * callers cast a StructureTemplate to this interface.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.structure;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a template's raw palette and entity storage. */
@Mixin(StructureTemplate.class)
public interface StructureTemplateAccessor {
    @Accessor("palettes")
    List<StructureTemplate.Palette> lt$palettes();

    @Accessor("entityInfoList")
    List<StructureTemplate.StructureEntityInfo> lt$entityInfoList();
}
