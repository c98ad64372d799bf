/*
 * Blocks casts of spells that exist in the spell registry but report themselves disabled, by
 * cancelling the pre-cast event.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.irons;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DisabledSpellGuard {

    /**
     * Cancels any cast of a spell that is registered but disabled.
     */
    @SubscribeEvent
    public static void onPreCast(SpellPreCastEvent event) {
        AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
        // Unknown ids, which give null, and the registry's none() entry pass through, as do
        // enabled spells; only a real spell whose isEnabled() is false reaches the cancel.
        if (spell == null || spell == SpellRegistry.none() || spell.isEnabled()) {
            return;
        }
        event.setCanceled(true);
    }

    private DisabledSpellGuard() {
    }
}
