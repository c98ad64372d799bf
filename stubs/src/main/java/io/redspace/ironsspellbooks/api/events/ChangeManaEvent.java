// Stand-in for io.redspace.ironsspellbooks.api.events.ChangeManaEvent: only what this project calls.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ChangeManaEvent extends PlayerEvent {
    private final float oldMana;
    private float newMana;

    public ChangeManaEvent(Player player, float oldMana, float newMana) {
        super(player);
        this.oldMana = oldMana;
        this.newMana = newMana;
    }

    public float getOldMana() { return oldMana; }
    public float getNewMana() { return newMana; }
    public void setNewMana(float mana) { this.newMana = mana; }
}
