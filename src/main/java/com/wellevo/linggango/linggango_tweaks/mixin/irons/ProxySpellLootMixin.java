package com.wellevo.linggango.linggango_tweaks.mixin.irons;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keeps spells from the {@code ars_n_spells} namespace from being lootable, by forcing
 * {@code allowLooting} to false for them.
 */
@Mixin(value = AbstractSpell.class, remap = false)
public abstract class ProxySpellLootMixin {

    /**
     * Runs on every return of allowLooting; a spell that was already unlootable stays unlootable,
     * so this can only remove spells from loot.
     */
    @ModifyReturnValue(method = "allowLooting", at = @At("RETURN"))
    private boolean linggango$noProxyLoot(boolean original) {
        // Only the namespace is compared, so every spell registered under ars_n_spells is excluded
        // whatever its path.
        return original && !"ars_n_spells"
                .equals(((AbstractSpell) (Object) this).getSpellResource().m_135827_());
    }
}
