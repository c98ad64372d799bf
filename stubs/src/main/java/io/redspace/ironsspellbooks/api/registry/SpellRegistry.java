// Stand-in for io.redspace.ironsspellbooks.api.registry.SpellRegistry: a map of spell id to spell; only what this project calls.
package io.redspace.ironsspellbooks.api.registry;

import java.util.HashMap;
import java.util.Map;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

public class SpellRegistry {
    private static final AbstractSpell NONE = new AbstractSpell();
    public static final Map<String, AbstractSpell> SPELLS = new HashMap<>();
    public static final java.util.function.Supplier<AbstractSpell> THUNDERSTORM_SPELL = () -> getSpell("irons_spellbooks:thunderstorm");

    public static AbstractSpell getSpell(String id) {
        return SPELLS.getOrDefault(id, NONE);
    }

    public static AbstractSpell none() {
        return NONE;
    }
}
