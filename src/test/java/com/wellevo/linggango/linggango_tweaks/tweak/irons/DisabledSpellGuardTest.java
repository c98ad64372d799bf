/*
 * A SpellPreCastEvent is canceled when the spell it names has its enabled flag off. An enabled
 * spell, and an id missing from SpellRegistry.SPELLS, both pass. The spells are put straight into
 * the registry map, so the guard's lookup by id finds them.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.irons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class DisabledSpellGuardTest {

    @Test
    void disabledSpellCastIsCanceledOthersPass() {
        AbstractSpell off = new AbstractSpell();
        off.setEnabled(false);
        SpellRegistry.SPELLS.put("test:off", off);
        SpellRegistry.SPELLS.put("test:on", new AbstractSpell());
        // The player is built with no arguments beyond nulls; it only has to exist for the events
        // to be constructed.
        Player player = new Player(null, null);

        assertTrue(TestMod.post(new SpellPreCastEvent(player, "test:off")).isCanceled());
        assertFalse(TestMod.post(new SpellPreCastEvent(player, "test:on")).isCanceled());
        // An unknown id resolves to the empty spell, which is never blocked.
        assertFalse(TestMod.post(new SpellPreCastEvent(player, "test:missing")).isCanceled());
    }
}
