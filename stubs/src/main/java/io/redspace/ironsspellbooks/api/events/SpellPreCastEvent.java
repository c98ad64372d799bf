// Stand-in for io.redspace.ironsspellbooks.api.events.SpellPreCastEvent: only what this project calls.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class SpellPreCastEvent extends PlayerEvent {
    private final String spellId;

    public SpellPreCastEvent(Player player, String spellId) {
        super(player);
        this.spellId = spellId;
    }

    public String getSpellId() {
        return spellId;
    }
}
