// Stand-in for com.hollingsworth.arsnouveau.api.spell.SpellContext: only what this project calls.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.world.entity.LivingEntity;

public class SpellContext {
    private final LivingEntity caster;

    public SpellContext(LivingEntity caster) { this.caster = caster; }

    public LivingEntity getUnwrappedCaster() { return caster; }
}
