// Stand-in for io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent: only what this project calls.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class SpellCooldownAddedEvent extends PlayerEvent {
    private final AbstractSpell spell;
    private int effectiveCooldown;

    public SpellCooldownAddedEvent(AbstractSpell spell, Player player, int effectiveCooldown) {
        super(player);
        this.spell = spell;
        this.effectiveCooldown = effectiveCooldown;
    }

    public AbstractSpell getSpell() { return spell; }
    public int getEffectiveCooldown() { return effectiveCooldown; }
    public void setEffectiveCooldown(int ticks) { this.effectiveCooldown = ticks; }

    public static class Pre extends SpellCooldownAddedEvent {
        public Pre(AbstractSpell spell, Player player, int effectiveCooldown) { super(spell, player, effectiveCooldown); }
    }
}
