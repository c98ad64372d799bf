// Stand-in for com.Polarice3.Goety.common.events.spell.ChangeSoulEnergyEvent: only what this project calls.
package com.Polarice3.Goety.common.events.spell;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ChangeSoulEnergyEvent extends PlayerEvent {
    private final int soulChange;

    public ChangeSoulEnergyEvent(Player player, int soulChange) {
        super(player);
        this.soulChange = soulChange;
    }

    public int getSoulChange() { return soulChange; }

    public static class Gain extends ChangeSoulEnergyEvent {
        public Gain(Player player, int soulChange) { super(player, soulChange); }
    }
}
