// Stand-in for Ars Nouveau's AbstractSpellPart: only what this project calls.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSpellPart {
    private final ResourceLocation registryName;

    protected AbstractSpellPart(ResourceLocation registryName) { this.registryName = registryName; }

    public ResourceLocation getRegistryName() { return registryName; }
}
